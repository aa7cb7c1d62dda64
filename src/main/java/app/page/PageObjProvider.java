/*
 * Lets a fragment name another object whose class PageTracker reports; null means the fragment
 * itself.
 */
package app.page;

public interface PageObjProvider {
    Object getCurrentPageObj();
}
