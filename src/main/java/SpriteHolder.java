public final class SpriteHolder {
  public Slot resources;

  /**
   * Loads one sound from the current sound bank.
   */
  public final MediaHolder getSound(int index) {
    return MediaHolder.castFrom(resources.entity.getObject(index));
  }

  /**
   * Releases the current sound bank and loads sound bank 98307, unless bankId is 175 (no sounds).
   */
  public final void loadBank(int bankId) {
    // The old bank is released first so only one is held. Any id except 175 loads the same bank.
    if (resources != null) {
      ModelCache.release(resources);
      resources = null;
    }
    if (bankId != 175)
      resources = ModelCache.fetch(98307);
  }
}
