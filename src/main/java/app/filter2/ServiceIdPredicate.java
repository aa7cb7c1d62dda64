/*
 * Predicate that keeps an int and tests by handing it, with the argument cast to StreamingService,
 * to NewPipe.a; other argument types throw ClassCastException.
 */
package app.filter2;

import com.ralriren.extractor.NewPipe;
import com.ralriren.extractor.StreamingService;

import java.util.function.Predicate;

/* compiled from: lambda */
public final class ServiceIdPredicate implements Predicate {
    public final int serviceId;

    public ServiceIdPredicate(int i) {
        this.serviceId = i;
    }

    @Override
    public final boolean test(Object obj) {
        return NewPipe.a(serviceId, (StreamingService) obj);
    }
}
