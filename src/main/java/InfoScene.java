public final class InfoScene extends SummaryPanel {
    public final void refreshRows() {
        final TextBlock version = TextBlock.cast6(this.reader.getObject(7));
        final String s =
                RecordNameCodec.formatName(GameApp.appInfo().version);
        version.setText(s);
        super.refreshRows();
    }

    public InfoScene(int back, int next) {
        super(back, next);
    }
}
