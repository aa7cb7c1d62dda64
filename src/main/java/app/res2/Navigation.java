/*
 * Holds nine static int ids, consecutive from 2131820544 to 2131820552 in declaration order and
 * read through the class name. The private constructor keeps the class from being instantiated.
 */
package app.res2;

public final class Navigation {

    private Navigation() {
    }

    public static int global_graph = 2131820544;

    public static int graph_artist_navigation = 2131820545;

    public static int graph_folder_navigation = 2131820546;

    public static int graph_mv_navigation = 2131820547;

    public static int graph_name_navigation = 2131820548;

    public static int graph_videos_navigation = 2131820549;

    public static int player_graph = 2131820550;

    public static int playlist_graph = 2131820551;

    public static int splash_graph = 2131820552;
}
