/*
 * Mutable holder for one language entry: two display-name strings, a language and a country value,
 * and a flag marking it as current. The fields are public, and the getters and setters read and
 * write them directly with no checks, so null or empty values pass through unchanged.
 */
package app.locale;

public class LanguageItem {
    public String enLanguageDisplayName;
    public String systemLanguageDisplayName;
    public String language;
    public String country;
    /**
     * False by default until set; nothing here keeps only one item marked as current.
     */
    public boolean currentLanguage;

    public String getCountry() {
        return country;
    }

    public String getEnLanguageDisplayName() {
        return enLanguageDisplayName;
    }

    public String getLanguage() {
        return language;
    }

    public String getSystemLanguageDisplayName() {
        return systemLanguageDisplayName;
    }

    public boolean isCurrentLanguage() {
        return currentLanguage;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrentLanguage(boolean currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public void setEnLanguageDisplayName(String enLanguageDisplayName) {
        this.enLanguageDisplayName = enLanguageDisplayName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSystemLanguageDisplayName(String systemLanguageDisplayName) {
        this.systemLanguageDisplayName = systemLanguageDisplayName;
    }
}
