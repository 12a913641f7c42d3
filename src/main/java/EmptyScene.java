/**
 * Routes onExit and onReset to the parent's show and hide, while overriding its own show and hide
 * to do nothing.
 */
public final class EmptyScene extends SlidingMessage {
    public final void onExit(RichText tag) {
        super.show(tag);
    }

    public final void onReset() {
        super.hide();
    }

    public final void hide() {
    }

    public final void show(RichText text) {
    }

    public EmptyScene(BaseWindow view) {
        super(view);
    }
}
