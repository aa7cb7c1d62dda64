/*
 * Holds one shared pair of walkers: the root walker hands each root view it finds to the plain
 * tree walker.
 */
package app.exposure;

public class ExposureWalkers {

    public final ViewTreeWalker plainWalker = new ViewTreeWalker();
    public final RootViewWalker rootWalker = new RootViewWalker(plainWalker);

    public ViewWalker getRootWalker() {
        return rootWalker;
    }

    public ViewWalker getPlainWalker() {
        return plainWalker;
    }
}
