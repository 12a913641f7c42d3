public final class SpriteHolder {
  public Slot resources;

  /**
   * Loads one image fragment from the current background resource tree.
   */
  public final MediaHolder loadImage(int index) {
    int id = index;
    return MediaHolder.castFrom(resources.entity.getObject(id));
  }

  /**
   * Switches and loads the background image resource fragment.
   */
  public final void setBackground(int backgroundIndex) {
    if (resources != null) {
      ModelCache.release(resources);
      resources = null;
    }
    if (backgroundIndex != 175)
      resources = ModelCache.fetch(98307);
  }
}
