// Stand-in for Jade's BoxStyle.
package snownee.jade.api.ui;

public class BoxStyle {
    public static final BoxStyle DEFAULT = new BoxStyle();
}
