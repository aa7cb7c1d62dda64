package app.postevent;

public final class SceneWhitelist {
    /**
     * A null scene throws NullPointerException from the string switch.
     */
    public static boolean isAllowedScene(String scene) {
        switch (scene) {
            case "splash":
            case "pendant":
            case "home":
            case "more":
            case "d_icons":
                return true;
            default:
                return false;
        }
    }
}
