/**
 * Each row refresh writes the application's version string into the text block at data slot 7,
 * then lets the summary panel refresh.
 */
public final class InfoScene extends SummaryPanel {
    public final void refreshRows() {
        final TextBlock version = TextBlock.castTextBlock(this.data.getObject(7));
        final RichText s =
                GameApp.getVersionString();
        version.setText(s);
        super.refreshRows();
    }

    public InfoScene(int screenNumber, int resourceId) {
        super(screenNumber, resourceId);
    }
}
