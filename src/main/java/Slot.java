/**
 * Model slot holding a state reader, its resource id, a colour index, a usage count and a ready
 * flag. assign fills it and marks it ready when ModelCache flags the id. release unloads a loaded
 * or loading entity and resets everything except resourceId.
 */
public final class Slot
{
  public int resourceId = 175;
  public short colorIndex = 31;
  public int count;
  public StateReader entity;
  public boolean ready;
  
  public final void assign(StateReader entityReader, int id, short color)
  {
    entity = entityReader;
    resourceId = id;
    colorIndex = color;
    if (ModelCache.hasFlag(id)) {
      markReady();
    }
  }
  
  public final void markReady()
  {
    ready = true;
  }
  
  public final void release()
  {
    StateReader loadedEntity = entity;
    if (loadedEntity != null)
    {
      // Unloads only while the entity is loaded or still loading; in every case the reference is
      // dropped.
      if ((loadedEntity.isLoaded()) || (loadedEntity.isLoading())) {
        loadedEntity.unload();
      }
      entity = null;
    }
    count = 0;
    colorIndex = 31;
    ready = false;
  }
  
  public final void retain()
  {
    count += 1;
  }
  
  public final void unretain()
  {
    // There is no lower bound, so unbalanced calls can drive the count below zero.
    count -= 1;
  }
  
  public final boolean hasEntity()
  {
    return entity != null;
  }
  
  public final boolean isEntityActive()
  {
    return (entity != null) && (entity.isLoaded());
  }
}
