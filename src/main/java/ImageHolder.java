/*
 * Builds an LCDUI Image from PNG bytes held in a byte array, putting a separately supplied palette
 * chunk in place before decoding. readImage assembles the PNG from the stream, leaves room after
 * the header for the palette and adds a tRNS chunk when the alpha size is positive. buildImage
 * then fills in the palette, decodes the bytes and takes width and height from the result, and
 * loadFrom does the same on another item's bytes.
 */
import javax.microedition.lcdui.Image;

public class ImageHolder extends DisplayItem {

	public Image image;

	@Override
	public final void loadFrom(final DisplayItem producer, final byte[] palette) {
		buildImage(producer.data, ByteUtils.asIs(palette));
		data = null;
	}
	
	public static int readInto(final StateReader en, final int length, final byte[] output, final int position) {
		en.readFully(output, position, length);
		return position + length;
	}
	
	// writes the palette chunk (PLTE) at offset 33, its length first, and decodes the image
	public final void buildImage(final byte[] image, final byte[] palette) {
		// The chunk length written is four less than the palette array, whose last four bytes land
		// in the CRC position after the data.
		final int offset = 33;
		int paletteLength = palette.length;
		paletteLength -= 4;
		image[offset + 0] = 0;
		image[offset + 1] = 0;
		image[offset + 2] = (byte)(paletteLength >>> 8);
		image[offset + 3] = (byte)(paletteLength & 0xff);
		RecordNameCodec.writeName("PLTE", image, offset + 4);
		System.arraycopy(palette, 0, image, offset + 8, palette.length);
		Image builtImage = Image.createImage(image, 0, image.length);
		width = (short)(builtImage).getWidth();
		height = (short) (builtImage).getHeight();
		this.image = builtImage;
	}
	

	public void loadData(final byte[] bytes) {
	}

	public void readImage(final StateReader stateReader) {
		int imageLength = stateReader.readInt();
		final short frames = stateReader.readShort();
		final short alphaMapSize = stateReader.readShort();
		final boolean persistData = stateReader.readBoolean();
		int header = 33;
		// Space kept for the palette chunk: frames times three plus twelve. For example, 16 gives
		// 60 bytes and a header of 93.
		int framesSize = frames * 3;
		if (frames > 0) {
			framesSize += 12;
			header = 33 + framesSize;
		}
		if (alphaMapSize > 0) {
			header += alphaMapSize + 12;
			imageLength -= alphaMapSize + 4;
		}
		byte[] buffer = new byte[header + (4 + imageLength - 21 + 12 + 4)];
		int position = readInto(stateReader, 17, buffer, RecordNameCodec.writeName("\u0089PNG\r\n\u001a\n\0\0\0\rIHDR", buffer, 0)) + framesSize;
		if (alphaMapSize > 0) {
			buffer[position + 0] = 0;
			buffer[position + 1] = 0;
			buffer[position + 2] = (byte)(alphaMapSize >>> 8);
			buffer[position + 3] = (byte)(alphaMapSize & 0xff);
			position = readInto(stateReader, alphaMapSize + 4, buffer,
					RecordNameCodec.writeName("tRNS", buffer, position + 4));
		}
		RecordNameCodec.writeName("\0\0\0\0IEND\u00aeB`\u0082", buffer, readInto(stateReader, imageLength - 21, buffer,
				RecordNameCodec.writeName("IDAT", buffer, readInto(stateReader, 4, buffer, position))));
		
		buildImage(buffer, ByteUtils.asIs(ByteUtils.toByteArray(stateReader.readObject((byte)0x21, false, false))));
		
		// Without persistData the assembled bytes are not kept in data.
		if (!persistData) {
			buffer = null;
		}
		this.data = buffer;
	}

	public final Image getImage() {
		return image;
	}

	@Override
	public final void copyFrom(final DisplayItem producer) {
		width = producer.width;
		height = producer.height;
	}
}
