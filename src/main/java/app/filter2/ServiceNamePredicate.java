/*
 * Predicate that keeps a string and tests by handing it, with the argument cast to
 * StreamingService, to NewPipe.c; other argument types throw ClassCastException.
 */
package app.filter2;

import com.ralriren.extractor.NewPipe;
import com.ralriren.extractor.StreamingService;

import java.util.function.Predicate;

/* compiled from: lambda */
public final class ServiceNamePredicate implements Predicate {
    public final String serviceName;

    public ServiceNamePredicate(String str) {
        this.serviceName = str;
    }

    @Override
    public final boolean test(Object obj) {
        return NewPipe.c(serviceName, (StreamingService) obj);
    }
}
