/*
 * Runs JavaScript through Rhino. compileOrThrow only checks that the source compiles and lets
 * syntax errors propagate. run evaluates the whole source, then calls one named top-level function
 * with string arguments and returns its result as text.
 */
package app.util2;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/** Utility to run and compile functions evaluated by script engine Rhino. */
public final class ScriptEvaluator {
    private ScriptEvaluator() {
    }

    public static void compileOrThrow(String input) {
        try (Context context = Context.enter()) {
            // Makes Rhino interpret the script rather than generate JVM classes for it.
            context.setInterpretedMode(true);
            context.compileString(input, null, 1, null);
        }
    }

    public static String run(String input, String functionName, String... args) {
        try (Context context = Context.enter()) {
            context.setInterpretedMode(true);
            // Safe standard objects leave out access to Java packages from the script.
            ScriptableObject scope = context.initSafeStandardObjects();
            context.evaluateString(scope, input, functionName, 1, null);
            // If the name is not bound to a function, this cast throws.
            Function function = (Function) scope.get(functionName, scope);
            return function.call(context, scope, scope, args).toString();
        }
    }
}
