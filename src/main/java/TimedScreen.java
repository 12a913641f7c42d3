/**
 * Game screen that plays sound 2 when attached and stops all tracks on release. It refuses to open
 * index 2 and shows items with two extra arguments, 6 and 1. After each base update it opens the
 * session's pending animation index if there is one, and otherwise calls onTimeout. onTimeout also
 * runs after every activation.
 */
public abstract class TimedScreen
  extends GameScreen
{
  public void attachContent()
  {
    super.attachContent();
    GameApp2.getInstance().getSoundPlayer().playOnce(2);
  }
  
  public final boolean canOpen(int paramInt)
  {
    if (paramInt != 2) {
      return true;
    }
    return false;
  }
  
  public final void showItem(RichText paramRichText, int paramInt)
  {
    mainPanel.show(paramRichText, InstructionEncoder.getStackDelta(paramInt), 6, 1);
  }
  
  public void release()
  {
    // Tracks stop before the base release sends command 25 and disposes the panels.
    GameApp2.getInstance().getSoundPlayer().stopTracks();
    super.release();
  }
  
  public TimedScreen(int flags, int resourceId)
  {
    super(flags, resourceId);
  }
  
  public abstract void onTimeout();
  
  public final void onActivate()
  {
    super.onActivate();
    onTimeout();
  }
  
  public void update()
  {
    super.update();
    // -1 means no pending animation; openIndex still runs onPostOpen even when canOpen rejects the
    // index.
    if (GameApp2.getInstance().getSession().getAnimationIndex() != -1)
    {
      openIndex(GameApp2.getInstance().getSession().getAnimationIndex());
      return;
    }
    onTimeout();
  }
}
