/**
 * Lays a list's toggles out as a vertical column inside the list's first child group. Each toggle
 * is reparented into that group at a fixed row pitch, then the list is laid out again and the
 * given index selected.
 */
public final class GridLayout {

    public static void layoutItems(SelectableList list, int gap, int selection)
    {
        Group liContainer = (Group)list.childAt(0);
        short width = list.width;
        short height = list.height;
        list.host = liContainer;
        int count = list.getListSize();
        // The row pitch comes from toggle 0 alone, so every toggle is assumed to be as tall as the
        // first.
        int itemH = list.getToggle(0).height + gap;
        // Shrink the container to a whole number of rows when the items do not fit
        if(count*(itemH-gap) + gap*(count-1) > height)
            height = (short)(height/itemH*itemH);
        liContainer.setSize(width, height);
        int y = 0;
        for(int k = 0; k < count; k++, y += itemH)
        {
            Widget button = list.getToggle(k);
            button.setPosition((short)0, (short)y);
            button.setParent(liContainer);
        }
        list.layout();
        list.selectAt(selection, false);
    }
}
