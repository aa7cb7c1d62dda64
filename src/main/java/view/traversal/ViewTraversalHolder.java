/*
 * Holds one ZOrderViewTraverser, shared as the child traverser behind the root collector, and
 * exposes both as ViewTraverser.
 */
package view.traversal;

public class ViewTraversalHolder {
    public final ZOrderViewTraverser zOrderTraverser = new ZOrderViewTraverser();
    public final RootViewCollector rootCollector = new RootViewCollector(zOrderTraverser);

    public ViewTraverser getRootCollector() {
        return rootCollector;
    }

    public ViewTraverser getZOrderTraverser() {
        return zOrderTraverser;
    }
}
