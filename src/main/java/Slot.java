public final class Slot
{
  public int resourceId = 175;
  public short colorIndex = 31;
  public int count;
  public StateReader entity;
  public boolean ready;
  
  public final void assign(StateReader paramStateReader, int paramInt, short paramShort)
  {
    entity = paramStateReader;
    resourceId = paramInt;
    colorIndex = paramShort;
    if (ModelCache.hasFlag(paramInt)) {
      markReady();
    }
  }
  
  public final void markReady()
  {
    ready = true;
  }
  
  public final void release()
  {
    StateReader localStateReader = entity;
    if (localStateReader != null)
    {
      if ((localStateReader.isLoaded()) || (localStateReader.isLoading())) {
        localStateReader.unload();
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
