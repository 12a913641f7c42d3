/** A frame set that defines the image frames contained in an image. */
public final class FrameSet
{
	public DisplayItem image;
	public short[] coords;
	
	/**
	 * Returns the frame count derived from the coordinate table.
	 * @return The frame count
	 */
	public final int frameCount()
	{
		return ShortArrays.countEntries(this.coords);
	}
	
	public final short getX(int index)
	{
		return coords[(index * 8) + 6];
	}
	
	public final short getY(int index)
	{
		return coords[(index * 8) + 7];
	}
	
	/**
	 * Paints the given frame id.
	 * 
	 * @param index frame index
	 * @param drawer a Drawer
	 * @param x0 the target x coordinate
	 * @param y0 the target y coordinate
	 * @param x1 passed on to the scaled drawing
	 * @param y1 passed on to the scaled drawing
	 * @param rotX flips the frame horizontally
	 * @param rotY flips the frame vertically
	 * @param scaleX whether to use the scaled drawing
	 * @param scaleY whether to use the scaled drawing
	 */
    public final void paint(int index, Drawer drawer, short x0, short y0, short x1, short y1, boolean rotX, boolean rotY, boolean scaleX, boolean scaleY)
	{
		// retrieve the index
		final int offset = index << 3;
		
		// the passed coordinates
		short x = 0;
		short y = 0;
		
		// check for mirrored tiles
		if (rotX)
        {
			x = (short)(x0 + coords[offset + 6] - coords[offset + 4] - coords[offset + 2]);
		}
        else
        {
			x = (short)(x0 +  coords[offset + 4]);
		}
		
		if (rotY)
        {
			y = (short)(y0 + coords[offset + 7] - coords[offset + 5] - coords[offset + 3]);
		}
        else
        {
			y = (short)(y0 +  coords[offset + 5]);
		}
		
		// check for optional scaling
		if (scaleX || scaleY)
        {
			drawer.drawScaled(image, coords[offset + 6], coords[offset + 7], (short)(x - x0), (short)(y - y0), 
				coords[offset + 0], coords[offset + 1], coords[offset + 2], coords[offset + 3], 
				x0, y0, x1, y1);
		}
        else
        {
			drawer.drawImage(image, x, y,
				coords[offset + 0], coords[offset + 1],
				coords[offset + 2], coords[offset + 3], rotX, rotY);
		}
	}
	
	public final void read(StateReader reader)
    {
		coords = ShortArrays.castShortArray(reader.readObject((byte)52, false, false));
		image = DisplayItem.cast(reader.readObject((byte)-20, true, false));
	}
    
    public static FrameSet cast(Object object)
    {
        return (FrameSet)object;
    }
    
}
