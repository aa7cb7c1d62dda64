package ads.core;

public final class WebScriptInjector {

    /**
     * Only static methods here; the private constructor prevents instances.
     */
    private WebScriptInjector() {

    }

    /**
     * Injects script content into a given HTML string.
     *
     * @param scriptContent
     *         The raw JavaScript code content.
     * @param htmlSource
     *         The original HTML source code string.
     * @return The HTML string with the script content injected.
     */
    public static String injectScriptContentIntoHtml(String scriptContent, String htmlSource) {
        return HtmlScriptBuilder.inject(scriptContent, htmlSource);
    }
}
