/*
 * Predicate that keeps a string and tests by passing it, with the argument cast to MediaFormat, to
 * MediaFormat.a.
 */
package app.filter2;

import com.ralriren.extractor.MediaFormat;

import java.util.function.Predicate;

/* compiled from: lambda */
public final class FormatMimeMatcher implements Predicate {
    public final String mimeType;

    public FormatMimeMatcher(String str) {
        this.mimeType = str;
    }

    @Override
    public final boolean test(Object obj) {
        return MediaFormat.a(mimeType, (MediaFormat) obj);
    }
}
