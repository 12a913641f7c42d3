/**
 * Describes a text style: a drawable that measures and draws glyphs from a frame graphic, plus up
 * to three optional widget layers sized to each drawn line. Every measuring call forwards to the
 * drawable together with the graphic. draw paints the front layer, then the text, then the middle
 * and back layers. load must run first, since it reads every part from a StateReader in a fixed
 * order.
 */
public final class LayerSet {
    public EventHandler drawable;
    public byte middleOffsetY;
    public byte backOffsetY;
    public byte middleHeight;
    public byte backHeight;

    public Widget frontLayer;
    public Widget middleLayer;
    public Widget backLayer;

    public FrameSet graphic;

    public final byte getLineGap() {
        return this.drawable.getLineGap();
    }

    public final byte getBaseline() {
        return this.drawable.getBaseline();
    }

    public final int measureAll(RichText text) {
        // Measures the whole text with trailing padding on.
        return this.measureRange(text, 0, text.length());
    }

    public final int measureText(RichText text, int start, int length, boolean padTrailing) {
        // This form always turns left alignment on.
        return measureTextFull(text, start, length, padTrailing, true);
    }

    public final int measureCode(short code, boolean isFirstChar, boolean isLastChar) {
        return measureCodeFull(code, isFirstChar, isLastChar, true);
    }

    private int measureRange(RichText text, int start, int length) {
        return measureText(text, start, length, true);
    }

    public final void draw(Drawer renderer, RichText text, short x, short y, short width, int offset, int len) {
        if (this.frontLayer != null) {
            // The front layer spans one line box, with a height of the line spacing minus the gap;
            // with spacing 14 and gap 2 it is 12 high.
            this.frontLayer.setBounds(x, y, width, (short) (this.drawable.getLineSpacing() - this.drawable.getLineGap()));
            this.frontLayer.paint(renderer);
        }

        this.drawable.draw(this.graphic, renderer, text, x, y, offset, len);
        if (this.middleLayer != null) {
            // The offset and height are the two bytes that load read right after this layer.
            this.middleLayer.setBounds(x, (short) (y + this.middleOffsetY), width, (short) this.middleHeight);
            this.middleLayer.paint(renderer);
        }
        if (this.backLayer != null) {
            this.backLayer.setBounds(x, (short) (y + this.backOffsetY), width, (short) this.backHeight);
            this.backLayer.paint(renderer);
        }
    }

    public final void load(StateReader reader) {
        // The read order must match the stream: drawable, graphic, front layer, middle layer with
        // its offset and height, then back layer with its offset and height.
        this.drawable = EventHandler.cast(reader.readObject((byte) -90, true, false));
        this.graphic = FrameSet.cast(reader.readObject((byte) 37, true, false));

        if (this.drawable instanceof KerningLayout) {
            // A kerning layout hands its glyph index to the graphic as its coords.
            this.graphic.coords = ((KerningLayout) this.drawable).glyphIndex;
        }

        this.frontLayer = Widget.castWidget(reader.readObject((byte) -58, true, false));
        this.middleLayer = Widget.castWidget(reader.readObject((byte) -58, true, false));
        // The two extra bytes exist in the stream only when the layer is present.
        if (this.middleLayer != null) {
            this.middleOffsetY = reader.readByte();
            this.middleHeight = reader.readByte();
        }

        this.backLayer = Widget.castWidget(reader.readObject((byte) -58, true, false));
        if (this.backLayer != null) {
            this.backOffsetY = reader.readByte();
            this.backHeight = reader.readByte();
        }
    }

    public static LayerSet cast(Object value) {
        return (LayerSet) value;
    }

    public final int measureTextFull(RichText text, int start, int length, boolean padTrailing, boolean leftAligned) {
        // A zero length returns 0 without calling the drawable.
        return length == 0
                ? 0
                : this.drawable.measure(this.graphic, text, start, length, padTrailing, leftAligned);
    }

    public final int getLineSpacing() {
        return this.drawable.getLineSpacing();
    }

    public final int getExtraHeight() {
        return this.drawable.getExtraHeight();
    }

    public final int measureCodeFull(short code, boolean isFirstChar, boolean isLastChar, boolean padTrailing) {
        return this.drawable.advanceOf(this.graphic, code, isFirstChar, isLastChar, padTrailing);
    }

    public final int measureCodeSimple(short code, boolean isLastChar) {
        // Unlike measureCodeFull, this takes no first-character or padding flag.
        return this.drawable.widthOf(this.graphic, code, isLastChar);
    }
}
