/**
 * Keeps a table of 175 reference-counted slots and loads each resource together with every
 * resource it depends on. fetch reads the current text language from SaveState and calls
 * loadEntry. loadEntry gets the dependency ids from expandIds and loads each one first by
 * recursion. It then creates the resource's own StateReader from the IndexTable, or reuses the one
 * already in the slot, starts its load and retains the slot. release calls flushEntry, which drops
 * one reference, releases the entity when the count reaches zero and then releases each dependency
 * the same way, so each fetch must be paired with one release.
 */
public final class ModelCache
{
    /**
     * Creates the StateReader objects for new entries; createMessage receives the size computed by
     * entrySize.
     */
    public IndexTable cache;
    /**
     * When true, entities that are neither loaded nor loading get load(false) instead of
     * load(true); setLocked changes it.
     */
    public boolean locked;
    /**
     * Indexed by slotIndex(resourceId); a position stays null until putEntry first stores into it,
     * and the Slot object there is reused for later assignments.
     */
    public Slot[] slots = null;

    public ModelCache()
    {
        cache = new IndexTable(RecordNameCodec.encode("gamelib"));
        // 175 positions, so every id reaching slotIndex must give a result below 175 or the array
        // access throws.
        slots = new Slot[175];
        // init runs only from the constructor, so the installed callback reflects the language
        // saved at that moment.
        init();
    }

    /**
     * Maps an id to its slots position with BitUtils.extractBits, mask 32767 and shift 0; ids with
     * the same result share one Slot, because getSlot and putEntry look only at this index.
     */
    private static int slotIndex(int resourceId)
    {
        return BitUtils.extractBits(resourceId, 32767, 0);
    }

    /**
     * Dependencies are fetched even when the entry is already cached, so each call retains the
     * whole tree once and flushEntry can release that same tree. The recursion only ends if no id
     * appears among its own dependencies at any depth. Example: 196614 lists 5243040, which lists
     * defaultKey(textLanguage), 1736757 or 1769526 for language 31, which has no case and so no
     * dependencies; the three slots are retained from the innermost out.
     */
    private Slot loadEntry(int resourceId, short textLanguage, int sessionFlags)
    {
        // 15 entries is above the largest count expandIds writes, nine, for 2949210 and 1409067.
        int[] expandedIds = new int[15];
        int expandedCount = expandIds(resourceId, expandedIds, textLanguage);

        Slot cachedSlot = getSlot(resourceId);
        // A slot that exists but reports no entity is rebuilt with a new entity and reassigned
        // through putEntry.
        boolean isCached = (cachedSlot != null && cachedSlot.hasEntity());

        StateReader entity;
        if (!isCached)
        {
            int entrySize = entrySize(resourceId, textLanguage);
            entity = cache.createMessage(entrySize);
            // A new entity gets its child count up front, so setChild below can fill positions 0
            // to expandedCount - 1.
            entity.setChildCount(expandedCount);
        } else
        {
            // A cached entity already has its children, so the loop below only retains them and
            // counts how many are ready.
            entity = cachedSlot.entity;
        }

        int actualLoadedExpandedCount = 0;
        for (int i = 0; i < expandedCount; ++i)
        {
            Slot expandedSlot = loadEntry(expandedIds[i], textLanguage, sessionFlags);

            // Only a newly created entity takes the dependency entities as children, in the order
            // expandIds returned them.
            if (!isCached)
            {
                entity.setChild(i, expandedSlot.entity);
            }

            // Every dependency must be ready for this slot to be marked ready below.
            if (expandedSlot.ready)
            {
                ++actualLoadedExpandedCount;
            }
        }

        boolean isLoading;

        // Starts a load only once: an entity that is loaded or already loading is left as it is.
        if (!entity.isLoaded() && !entity.isLoading())
        {
            isLoading = true;
            if (locked)
            {
                // While locked, load still runs, but with false.
                isLoading = false;
            }

            entity.load(isLoading);
        }

        if (!isCached)
        {
            cachedSlot = putEntry(entity, resourceId, textLanguage, sessionFlags);
        }

        // One reference per call; flushEntry takes it back, and the entity is released when the
        // count returns to zero.
        cachedSlot.retain();
        // An entry with no dependencies passes at once (0 equals 0); otherwise it becomes ready on
        // a call where every dependency already was, and nothing in this method clears the flag.
        if (actualLoadedExpandedCount == expandedCount)
        {
            cachedSlot.markReady();
        }

        return cachedSlot;
    }

    /**
     * Size passed to createMessage: the field BitUtils.extractBits returns for mask 1073709056 and
     * shift 15, plus, for ids where hasFlag is true, the position of textLanguage in the option
     * table, so the result varies with the language.
     */
    private int entrySize(int resourceId, short textLanguage)
    {
        int val = BitUtils.extractBits(resourceId, 1073709056, 15);
        if (hasFlag(resourceId))
        {
            val += GameApp2.getInstance().getOptionTable().indexOf(textLanguage);
        }

        return val;
    }

    /**
     * Stores the entity, id and language in the Slot at slotIndex(resourceId), creating the Slot
     * only when the position is still null.
     */
    private Slot putEntry(StateReader resource, int resourceId, short textLanguage, int sessionFlags)
    {
        int slotIdx = slotIndex(resourceId);
        Slot wrapper = slots[slotIdx];
        if (wrapper == null)
        {
            wrapper = new Slot();
            slots[slotIdx] = wrapper;
        }

        wrapper.assign(resource, resourceId, textLanguage);
        return wrapper;
    }

    /**
     * Returns whatever Slot sits at the index, or null if none was ever stored; it does not
     * compare the stored resourceId.
     */
    private Slot getSlot(int resourceId)
    {
        int slotIdx = slotIndex(resourceId);

        Slot slot = slots[slotIdx];

        return slot;
    }

    /**
     * Loads resourceId under the current SaveState language with session flags 0; each call must
     * be matched by one release.
     */
    public static Slot fetch(int resourceId)
    {
        short textLanguage = SaveState.getTextLanguage();
        return GameApp2.getInstance().getModelCache().loadEntry(resourceId, textLanguage, 0);
    }

    /**
     * Drops one reference from status and from its dependencies through flushEntry on the app's
     * shared ModelCache.
     */
    public static void release(Slot status)
    {
        GameApp2.getInstance().getModelCache().flushEntry(status);
    }

    /**
     * False for null, otherwise the slot's own isEntityActive result; the ready flag set in
     * loadEntry is not consulted.
     */
    public static boolean isReady(Slot status)
    {
        if (status == null)
        {
            return false;
        } else if (status.isEntityActive())
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Returns the value it replaces, which lets a caller restore the earlier state afterwards.
     */
    public final boolean setLocked(boolean newLocked)
    {
        boolean previous = this.locked;
        this.locked = newLocked;
        return previous;
    }

    /**
     * Tests the id against Integer.MIN_VALUE, the sign bit set in every negative id, through
     * BitUtils.hasFlag; entrySize uses it to add the language offset.
     */
    public static boolean hasFlag(int i)
    {
        return BitUtils.hasFlag(i, Integer.MIN_VALUE);
    }

    private void init()
    {
        short textLanguage = SaveState.getTextLanguage();
        GameApp2.getInstance().setCallback(createHandler(textLanguage));
    }

    /**
     * Languages 28 and 31 each get a new GameConstants; any other value yields null, which init
     * still passes to setCallback.
     */
    private static GameConstants createHandler(short textLanguage) {
        if (28 == textLanguage) {
            return new GameConstants();
        } else
        if (31 == textLanguage) {
            return new GameConstants();
        } else {
            return null;
        }
    }

    // Writes the ids the given resource depends on into output and returns how many were written.
    private int expandIds(int resourceId, int[] output, short textLanguage)
    {
        // An id without a case leaves count at 0, so loadEntry treats it as a leaf with no
        // dependencies.
        int count = 0;
        switch (resourceId)
        {
            // The only case whose result depends on the language: defaultKey gives 1736757, or
            // 1769526 for language 31.
            case 5243040:
                count = 1;
                output[0] = defaultKey(textLanguage);
                break;
            case 360459:
                output[0] = 5243040;
                count = 2;
                output[1] = -2137259874;
                break;
            case 196614:
                count = 1;
                output[0] = 5243040;
                break;
            case 163845:
                output[0] = 5243040;
                output[1] = -2137259874;
                count = 3;
                output[2] = 524304;
                break;
            case 229383:
                output[0] = 5243040;
                count = 2;
                output[1] = -2137259874;
                break;
            case 294921:
                output[0] = 131076;
                output[1] = 5243040;
                output[2] = 393228;
                output[3] = -2137259874;
                count = 5;
                output[4] = 65538;
                break;
            case 327690:
                count = 1;
                output[0] = 294921;
                break;
            case 2621520:
                output[0] = 5243040;
                count = 2;
                output[1] = -2137128801;
                break;
            case 1376298:
                output[0] = 524304;
                count = 2;
                output[1] = 393228;
                break;
            case 65538:
            case 425997:
                    output[0] = -2137522020;
                    output[1] = 5243040;
                    output[2] = 557073;
                    output[3] = 458766;
                    count = 4;
            break;
            case 2097216:

                    count = 0;
                    output[count++] = 557073;
                    output[count++] = 5243040;
                    output[count++] = -2137522020;
                    output[count++] = -2137390947;
                    output[count++] = 65538;
                    output[count++] = 2621520;
                    output[count++] = 458766;

            break;
            case 491535:
                    output[0] = -2137522020;
                    output[1] = 5243040;
                    count = 2;
            break;
            case 2949210:
                    output[0] = 5243040;
                    output[1] = -2137522020;
                    output[2] = -2137259874;
                    output[3] = 2621520;

                    output[4] = -2135293778;
                    output[5] = 1802295;
                    // These three ids come from the current session's controls; flushEntry expands
                    // the id again to find what to release, so the controls must still give the
                    // same values then.
                    output[6] = InstructionEncoder.getRoomPictureId(GameApp2.getInstance().getSession().controls.getFirst());
                    output[7] = InstructionEncoder.getItemPictureId(GameApp2.getInstance().getSession().controls.getSecond());
                    output[8] = InstructionEncoder.getSuspectSpriteId(GameApp2.getInstance().getSession().controls.getThird());
                    count = 9;
            break;

            // Example: 5079195 writes 524304 at position 0, then the shared block adds seven more,
            // giving a count of 8.
            case 5079195:
                    count = 1;
                    output[0] = 524304;
                    // falls through: the shared ids are appended after the first one

            case 2129985:
            case 2162754:
            case 2195523:
            case 2228292:
            case 2261061:
            case 2293830:
            case 2326599:
            case 2359368:
            case 2392137:
            case 2424906:
            case 2457675:
            case 2490444:
            case 2523213:
            case 2555982:
            case 2588751:
            case 2654289:

                    // Writes at count, so the block works both from 0 and after the one id stored
                    // above.
                    output[count++] = 557073;
                    output[count++] = 5243040;
                    output[count++] = -2137522020;
                    output[count++] = -2137390947;
                    output[count++] = 65538;
                    output[count++] = 2621520;

                    output[count++] = 458766;
            break;

            // Gives 557073 followed by the four shared ids below, a count of 5.
            case 2687058:
                    count = 1;
                    output[0] = 557073;
                    // falls through: the shared ids are appended after the first one

            case 2752596:
            case 2785365:
            case 2818134:
            case 2850903:
            case 2883672:

                    output[count++] = 5243040;
                    output[count++] = -2137522020;
                    output[count++] = -2137259874;
                    output[count++] = 2621520;
            break;

            case 2719827:
                    output[0] = 131076;
                    output[1] = 5243040;
                    output[2] = -2137522020;
                    output[3] = -2137259874;
                    output[4] = 2621520;
                    output[5] = 557073;
                    output[6] = 524304;
                    output[7] = 65538;
                    count = 8;

            break;
            case 2916441:
                    output[0] = 557073;
                    output[1] = 5243040;
                    output[2] = -2137522020;
                    output[3] = -2137259874;
                    output[4] = 2621520;
                    output[5] = 458766;
                    output[6] = 65538;
                    count = 7;

            break;
            case 1409067:

                    count = 9;
                    output[0] = 1441836;
                    output[1] = 1474605;
                    output[2] = 1507374;
                    output[3] = 1540143;
                    output[4] = 1572912;
                    output[5] = 1605681;
                    output[6] = 1638450;
                    output[7] = 1671219;
                    output[8] = 1703988;
            break;
            case 589842:
                    output[0] = 622611;
                    output[1] = 655380;
                    output[2] = 688149;
                    output[3] = 720918;
                    output[4] = 753687;
                    count = 6;
                    output[5] = 786456;
            break;
            // These six ids, which are the ones 589842 lists, each depend only on 131076.
            case 622611:
            case 655380:
            case 688149:
            case 720918:
            case 753687:
            case 786456:
                    count = 1;
                    output[0] = 131076;


            break;

            case 983070:
                    output[0] = 131076;
                    output[1] = 1015839;
                    output[2] = 1900602;
                    count = 3;
                    break;
            case 851994:
                    output[0] = 131076;
                    output[1] = 884763;
                    output[2] = 1835064;
                    count = 3;
                    break;
            case  917532:
                    output[0] = 131076;
                                output[1] = 950301;
                                output[2] = 1867833;
                                count = 3;
                    break;
            case 1048608:
                    output[0] = 131076;
                                output[1] = 1081377;
                                output[2] = 1933371;
                                count = 3;
                    break;
            case 1114146:
                    output[0] = 131076;
                                output[1] = 1146915;
                                output[2] = 1966140;
                                count = 3;
                    break;
            case 1179684:
                    output[0] = 131076;
                                output[1] = 1212453;
                                output[2] = 1998909;
                                count = 3;
                    break;
            case 1245222:
                    output[0] = 131076;
                                output[1] = 1277991;
                                output[2] = 2031678;
                                count = 3;
                    break;
            case 1310760:
                    output[0] = 131076;
                                output[1] = 1343529;
                                output[2] = 2064447;
                                count = 3;
                    break;
            case 2981979:
                    count = 1;
                    output[0] = -2141716388;
                    break;
            case 3047517:
                    count = 1;
                    output[0] = -2141585314;
                    break;
            case 3113055:
                    count = 1;
                    output[0] = -2141454240;
                    break;
            case 3178593:
                    count = 1;
                    output[0] = -2141323166;
                    break;
            case 3244131:
                    count = 1;
                    output[0] = -2141192092;
                    break;

            case 3309669:
                count = 1;
                output[0] = -2141061018;
                break;
            case 3375207:
                count = 1;
                output[0] = -2140929944;
                break;
            case 3440745:
                count = 1;
                output[0] = -2140798870;
                break;
            case 3506283:
                count = 1;
                output[0] = -2140667796;
                break;
            case 3571821:
                count = 1;
                output[0] = -2140536722;
                break;
            case 3637359:
                count = 1;
                output[0] = -2140405648;
                break;
            case 3702897:
                count = 1;
                output[0] = -2140274574;
                break;
            case 3768435:
                count = 1;
                output[0] = -2140143500;
                break;
            case 3833973:
                count = 1;
                output[0] = -2140012426;
                break;
            case 3899511:
                count = 1;
                output[0] = -2139881352;
                break;
            case 3965049:
                count = 1;
                output[0] = -2139750278;
                break;
            case 4030587:
                count = 1;
                output[0] = -2139619204;
                break;
            case 4096125:
                count = 1;
                output[0] = -2139488130;
                break;
            case 4161663:
                count = 1;
                output[0] = -2139357056;
                break;
            case 4227201:
                count = 1;
                output[0] = -2139225982;
                break;
            case 4292739:
                count = 1;
                output[0] = -2139094908;
                break;
            case 4358277:
                count = 1;
                output[0] = -2138963834;
                break;
            case 4423815:
                count = 1;
                output[0] = -2138832760;
                break;
            case 4489353:
                count = 1;
                output[0] = -2138701686;
                break;
            case 4554891:
                count = 1;
                output[0] = -2138570612;
                break;
            case 4620429:
                count = 1;
                output[0] = -2138439538;
                break;
            case 4685967:
                count = 1;
                output[0] = -2138308464;
                break;
            case 4751505:
                count = 1;
                output[0] = -2138177390;
                break;
            case 4817043:
                count = 1;
                output[0] = -2138046316;
                break;
            case 4882581:
                count = 1;
                output[0] = -2137915242;
                break;
            case 4948119:
                count = 1;
                output[0] = -2137784168;
                break;
            case 5013657:
                count = 1;
                output[0] = -2137653094;
                break;
            // Each negative id here depends on -2136997727 plus a second id, and most second ids
            // are shared by a group of three.
            case -2141716388:
                output[0] = -2136997727;
                count = 2;
                output[1] = -2136866654;
                break;
            case -2141585314:
                output[0] = -2136997727;
                count = 2;
                output[1] = -2136735581;
                break;
            case -2141454240:
            case -2141323166:
            case -2141192092:
                    output[0] = -2136997727;
                    count = 2;
                    output[1] = -2136604508;
                    break;
            case -2141061018:
            case -2140929944:
            case -2140798870:
                    output[0] = -2136997727;
                    count = 2;
                    output[1] = -2136473435;
                    break;
            case -2140667796:
            case -2140536722:
            case -2140405648:
                    output[0] = -2136997727;
                    count = 2;
                    output[1] = -2136342362;
                    break;
            case -2140274574:
            case -2140143500:
            case -2140012426:
                    output[0] = -2136997727;
                    count = 2;
                    output[1] = -2136211289;
                    break;
            case -2139881352:
            case -2139750278:
            case -2139619204:
                    output[0] = -2136997727;
                    count = 2;
                    output[1] = -2136080216;
                    break;
            case -2139488130:
            case -2139357056:
            case -2139225982:
                    output[0] = -2136997727;
                    count = 2;
                    output[1] = -2135949143;
                    break;
            case -2139094908:
            case -2138963834:
            case -2138832760:
                    output[0] = -2136997727;
                    count = 2;
                    output[1] = -2135818070;
                    break;
            case -2138701686:
            case -2138570612:
            case -2138439538:
                    output[0] = -2136997727;
                    count = 2;
                    output[1] = -2135686997;
                    break;
            case -2138308464:
            case -2138177390:
            case -2138046316:
                    output[0] = -2136997727;
                    count = 2;
                    output[1] = -2135555924;
                    break;
            case -2137915242:
            case -2137784168:
            case -2137653094:
                    output[0] = -2136997727;
                    count = 2;
                    output[1] = -2135424851;
                    break;
            // -2137390947 and -2137259874 lead here and this leads to -2137128801, which has no
            // case, so a fetch of -2137259874 loads a chain three deep.
            case -2137522020:
                    count = 1;
                    output[0] = -2137128801;
                    break;
            case -2137390947:
            case -2137259874:
                    count = 1;
                    output[0] = -2137522020;
                    break;
        }


        return count;
    }

     /**
      * Reverses one loadEntry call: drops one reference, releases the entity when none remain,
      * then calls release on the slot of each dependency, which recurses down the same tree.
      */
     private void flushEntry(Slot slot)
     {
          // The language for re-expanding the id comes from the slot's colorIndex, so 5243040
          // releases the defaultKey id it loaded only if that field holds the language used at
          // load.
          short textLanguage = slot.colorIndex;
          slot.unretain();

          // Count and id are read before release(), so the expansion below uses the values held on
          // entry.
          int refCount = slot.count;
          int resourceId = slot.resourceId;

          if (refCount == 0)
          {
            slot.release();
          }

          // Dependencies are released even when this slot still has references, matching
          // loadEntry, which retains them on every call.
          int[] output = new int[15];
          int n = expandIds(resourceId, output, textLanguage);

          for (int i = 0; i < n; ++i)
          {
            Slot entry = getSlot(output[i]);
            release(entry);
          }
     }

     /**
      * 1736757 for every language except 31, which gets 1769526; used only as the dependency of
      * 5243040.
      */
     private int defaultKey(short textLanguage)
     {
          int k = 1736757;
          if (textLanguage == 31)
          {
              k = 1769526;
          }

          return k;
     }
}
