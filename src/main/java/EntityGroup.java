/**
 * Holds an ordered list of BoundedIntList entries and finds one by its id field with a linear
 * scan. Reading, writing and clearing are passed on to each entry in list order.
 */
public final class EntityGroup {
    public ItemList2 items = new ItemList2();

    /**
     * Returns the first entry whose id equals the argument, or null if none matches. When ids
     * repeat, later entries are never reached.
     */
    private BoundedIntList findById(int type){
        BoundedIntList found = null;

        for(int i=0;i<items.count();i++) {
            if( items.getItem(i).id == type ){
                found = items.getItem(i);
                break;
            }
        }

        return found;
    }

    public final BoundedIntList getById(int type){
        return findById(type);
    }

    public final void add(BoundedIntList entry) {
        items.addItem( entry );
    }

    public final void setItemValue(int type, int value){
        // The id must match a held entry, because findById returns null when none does.
        findById(type).add(value);
    }

    public final void readAll(StreamBuffer src){
        for(int i=0;i<items.count();i++) {
            items.getItem(i).readFrom(src);
        }
    }

    public final void writeAll(StreamBuffer dst){
        for(int i=0;i<items.count();i++) {
            items.getItem(i).writeTo(dst);
        }
    }

    public final void clearAll(){
        // Each entry clears its own contents before the list itself is emptied.
        for(int i=0;i<items.count();i++) {
            items.getItem(i).clear();
        }

        items.clearItems();
    }
}
