// Stand-in for Jade's IProgressStyle: the bar's two colours.
package snownee.jade.api.ui;

public class IProgressStyle {
    private int color = 0xFFFFFFFF;
    private int color2 = 0xFFFFFFFF;

    public IProgressStyle color(int color, int color2) {
        this.color = color;
        this.color2 = color2;
        return this;
    }
}
