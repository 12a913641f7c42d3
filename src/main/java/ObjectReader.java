/**
 * Builds one object from a StateReader according to a one-byte type tag. The three primitive tags
 * and tag 5 box the value just read. Most other tags create an empty instance and let it read its
 * own fields, while a few hand off to static helper readers. Only the chosen type consumes input,
 * so the tag passed in must match the data that follows in the reader.
 */
public final class ObjectReader {
    /** Reads a value of the given type tag from the reader. Returns null
     *  on an unknown tag.
     */
    public static Object readValue(StateReader rdr, byte type) {
        // Read the object based on its type
        Object obj;
        switch(type) {
        case -4:
            obj = new Short(rdr.readShort());
            break;
        case -3:
            obj = new Byte(rdr.readByte());
            break;
        case -2:
            obj = new Boolean(rdr.readBoolean());
            break;
        case 5:
            obj = new Integer(rdr.readInt());
            break;
        case 20:
            // The vector is created and assigned to obj inside the cast expression, then
            // Vec3Util.read fills it in place.
            Vec3Util.read(rdr, (short[]) (obj = Vec3Util.newVector()));
            break;
        case 33:
            // The result is whatever readPalette returns, given an empty byte array from ByteUtils
            // as its second argument.
            obj = ByteUtils.readPalette(rdr, ByteUtils.emptyBytes());
            break;
        case 35:
            // This case and the ones after it build the object with a no-argument constructor and
            // then call its own read method. Each such class therefore has to accept being loaded
            // into a fresh instance.
            obj = new RichText();
            ((RichText)obj).readFrom(rdr);
            break;
        case 36:
            obj = new IntArray();
            ((IntArray)obj).load(rdr);
            break;
        case 37:
            obj = new MediaHolder();
            ((MediaHolder)obj).setSource(rdr);
            break;
        case 43:
            obj = new PackedState();
            ((PackedState)obj).readState(rdr);
            break;
        case 51:
            obj = new ObjectGroup();
            ((ObjectGroup)obj).read(rdr);
            break;
        case 52:
            // Tags 52 and 89 use static readers that return the finished object directly, with no
            // separate instance created here.
            obj = ShortArrays.readShortArray(rdr);
            break;
        case 53:
            obj = new LabelItem();
            ((LabelItem)obj).readState(rdr);
            break;
        case 68:
            obj = new Group();
            ((Group)obj).readState(rdr);
            break;
        case 71:
            obj = new TextBlock();
            ((TextBlock)obj).readState(rdr);
            break;
        case 76:
            obj = new ItemGroup();
            ((ItemGroup)obj).readState(rdr);
            break;
        case 83:
            obj = new ProfileState();
            ((ProfileState)obj).readImage(rdr);
            break;
        case 85:
            obj = new SelectableList();
            ((SelectableList)obj).readState(rdr);
            break;
        case 88:
            obj = new KerningLayout();
            ((KerningLayout)obj).read(rdr);
            break;
        case 89:
            obj = Interpolator.readShorts(rdr);
            break;
        case 90:
            obj = new ImageHolder();
            ((ImageHolder)obj).readImage(rdr);
            break;
        case 91:
            obj = new LayerSet();
            ((LayerSet)obj).load(rdr);
            break;
        case 93:
            obj = new FrameSet();
            ((FrameSet)obj).read(rdr);
            break;
        case 96:
            obj = new TiledSprite();
            ((TiledSprite)obj).readState(rdr);
            break;
        case 97:
            obj = new ToggleItem();
            ((ToggleItem)obj).readState(rdr);
            break;
        case 98:
            obj = new ArrayDataLayer();
            ((ArrayDataLayer)obj).readFrom(rdr);
            break;
        default:
            // For an unknown tag nothing is read from rdr before null is returned.
            return null;
        }

        return obj;
    }

}
