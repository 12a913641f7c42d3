/**
 * Static helpers that build RichText templates and patch marker characters in them.
 */
public final class InstructionEncoder
{
    // Shuffles the mode values across the groups
    public static void shuffleSlots(PieceList groups)
    {
        // count is read once, but the modulo uses the current list size; each group's mode is
        // swapped with that of the group at a random index, which may be the group itself.
        int count = groups.size();
        for (int i = 0; i < count; ++i) {
            SaveState2 group = groups.get(i);
            int code = group.mode;
            int index = IntMath.nextRandom();
            int swapped = index % groups.size();
            SaveState2 other = groups.get(swapped);
            // Each step swaps two modes, so the set of mode values is kept and only their
            // positions change.
            group.mode = other.mode;
            other.mode = code;
        }
    }

    // Sets the flag on every element of the list
    private static void markAllFlagged(ElementList set)
    {
        int count = set.size();
        for (int i = 0; i < count; ++i) {
            PendingItem entity = set.get(i);
            entity.isFlagged = true;
        }
    }

    // selected 1 => mode 1, selected 3 => mode 3
    public static void normalizeBranchA(PieceList groups)
    {
        int count = groups.size();
        for (int i = 0; i < count; ++i) {
            SaveState2 group = groups.get(i);
            // A selected value other than 1 or 3 leaves the mode unchanged.
            if (group.selected == 1) {
                group.mode = 1;
            } else if (group.selected == 3) {
                group.mode = 3;
            }
        }
    }

    // Flags all entries; selected 1 => mode 3, selected 2 => mode 1
    public static void invertBranchA(PieceList groups)
    {
        int count = groups.size();
        for (int i = 0; i < count; ++i) {
            SaveState2 group = groups.get(i);
            // Every entry is flagged whatever the selected value; a selected value other than 1 or
            // 2 keeps its mode.
            markAllFlagged(group.entries);
            if (group.selected == 1) {
                group.mode = 3;
            } else if (group.selected == 2) {
                group.mode = 1;
            }
        }
    }

    private static int characterNameIndex(int character)
    {
        // Character 7 maps to entry 28, not 29; any other character maps to 22 + character, e.g.
        // character 3 gives 25.
        return character == 7 ? 28 : 22 + character;
    }

    public static RichText getCharacterName(int character)
    {
        return getNameEntry(characterNameIndex(character));
    }

    public static RichText getMatchName(int character)
    {
        // Uses the same index as getCharacterName, so both return the same name entry.
        return getNameEntry(characterNameIndex(character));
    }

    private static int profileTitleIndex(int character)
    {
        // Example: character 2 gives title entry 17.
        return 15 + character;
    }

    public static RichText getProfileTitle(int character)
    {
        return getTitleEntry(profileTitleIndex(character));
    }

    private static int roomNameIndex(int room, boolean secondForm)
    {
        // The second form lies 8 entries after the first: room 1 gives 27, or 35 for the second
        // form.
        return secondForm ? 34 + room : 26 + room;
    }

    private static RichText getRoomName(int room, boolean secondForm)
    {
        return getMainText(roomNameIndex(room, secondForm));
    }

    private static int objectNameIndex(int object)
    {
        // Example: object 5 gives main text entry 72.
        return 67 + object;
    }

    public static RichText getObjectName(int object)
    {
        return getMainText(objectNameIndex(object));
    }

    private static int itemNameIndex(int item, boolean secondForm)
    {
        // The second form lies 9 entries after the first: item 0 gives 183, or 192 for the second
        // form.
        return secondForm ? 192 + item : 183 + item;
    }

    private static RichText getItemName(int item, boolean secondForm)
    {
        return getMainText(itemNameIndex(item, secondForm));
    }

    private static int screenTipIndex(int type, int delta)
    {
        // An unknown type stays -1, and that index is passed on to getMainText.
        int mapped = -1;
        switch (type) {
            case 0:
                mapped = 59;
                break;
            case 1:
                // Types 1-4 add delta - 1 to a base; type 1 with delta 1 gives 64, and type 3 with
                // delta 2 gives 62, the same entry as type 5; types 0 and 5 ignore delta.
                mapped = 64 + delta - 1;
                break;
            case 2:
                mapped = 63 + delta - 1;
                break;
            case 3:
                mapped = 61 + delta - 1;
                break;
            case 4:
                mapped = 60 + delta - 1;
                break;
            case 5:
                mapped = 62;
                break;
            default:
                mapped = -1;
        }
        return mapped;
    }

    public static RichText getScreenTip(int typeCode, int delta)
    {
        return getMainText(screenTipIndex(typeCode, delta));
    }

    private static int eventTemplateIndex(int type)
    {
        // Types 0-6 map to consecutive entries 91-97; any other type gives -1.
        switch (type) {
            case 0:
                return 91;
            case 1:
                return 92;
            case 2:
                return 93;
            case 3:
                return 94;
            case 4:
                return 95;
            case 5:
                return 96;
            case 6:
                return 97;
            default:
                return -1;
        }
    }

    private static RichText getEventTemplate(int code)
    {
        return getMainText(eventTemplateIndex(code));
    }

    // Replaces marker 175 with the room's name, or else marker 176 with its second form
    private static boolean replaceRoomName(RichText buffer, int room)
    {
        RichText token = new RichText(RichText.ofChar((short) 175));
        // compareTo is used here as a search that returns the offset of the token in the buffer,
        // or -1 when it is absent.
        int offset = buffer.compareTo(token);
        if (offset != -1) {
            // token.length() characters at the offset are replaced by the name, whatever its
            // length.
            buffer.overwrite(offset, getRoomName(room, false), token.length());
        } else {
            token.append(RichText.ofChar((short) 176));
            offset = buffer.compareTo(token);
            if (offset != -1) {
                buffer.overwrite(offset, getRoomName(room, true), token.length());
            }
        }

        // Returns true only when a replacement was made; replaceAllRoomNames repeats the call
        // until it returns false.
        return offset != -1;
    }

    // Replaces marker 177
    private static boolean replaceCharacterName(RichText text, int character)
    {
        RichText token = new RichText(RichText.ofChar((short) 177));
        int offset = text.compareTo(token);
        if (offset != -1) {
            // Only the first marker 177 is replaced per call; replaceAllCharacterNames repeats the
            // call.
            text.overwrite(offset, getCharacterName(character), token.length());
        }
        return offset != -1;
    }

    private static boolean replaceWithCharacterName(RichText text, RichText nameMarker, int character)
    {
        // Only the first occurrence of nameMarker is replaced; returns false when it is absent.
        return replaceText(text, nameMarker, getCharacterName(character));
    }

    public static RichText getItemName(int item)
    {
        // Uses the first form of the item name.
        return getItemName(item, false);
    }

    private static int profileIndex(int character)
    {
        // Example: character 3 gives profile entry 103 in the main text table.
        return 100 + character;
    }

    public static RichText getTutorialText(int code)
    {
        // tutorialTextIndex maps codes 0-6 to entries 142-148, and any other code to -1.
        return getMainText(tutorialTextIndex(code));
    }

    public static RichText getTutorial2Text(int code)
    {
        // tutorial2TextIndex maps modes 0-8 to entries 160-168, and any other mode to -1.
        return getMainText(tutorial2TextIndex(code));
    }

    // Replaces marker 180, or else marker 186
    private static boolean replaceItemName(RichText text, int item)
    {
        // Same two-step search as replaceRoomName, with markers 180 and 186 and the two item name
        // forms.
        RichText token = new RichText(RichText.ofChar((short) 180));
        int offset = text.compareTo(token);
        if (offset != -1) {
            text.overwrite(offset, getItemName(item), token.length());
        } else {
            token.append(RichText.ofChar((short) 186));
            offset = text.compareTo(token);
            if (offset != -1) {
                text.overwrite(offset, getItemName(item, true), token.length());
            }
        }

        return offset != -1;
    }

    private static int tutorialTextIndex(int tag)
    {
        switch (tag) {
            case 0:
                return 142;
            case 1:
                return 143;
            case 2:
                return 144;
            case 3:
                return 145;
            case 4:
                return 146;
            case 5:
                return 147;
            case 6:
                return 148;
            default:
                return -1;
        }
    }

    public static RichText getRoomName(int room)
    {
        // Uses the first form of the room name.
        return getRoomName(room, false);
    }

    private static int tutorial2TextIndex(int mode)
    {
        switch (mode) {
            case 0:
                return 0xA0;
            case 1:
                return 0xA1;
            case 2:
                return 0xA2;
            case 3:
                return 0xA3;
            case 4:
                return 0xA4;
            case 5:
                return 0xA5;
            case 6:
                return 0xA6;
            case 7:
                return 0xA7;
            case 8:
                return 0xA8;
            default:
                return -1;
        }
    }

    // Replaces the first occurrence of searchText with replacementText
    private static boolean replaceText(RichText buffer, RichText searchText, RichText replacementText)
    {
        // Only the first match is overwritten; the boolean result lets callers loop until no match
        // remains.
        int pos = buffer.compareTo(searchText);
        if (pos != -1) {
            buffer.overwrite(pos, replacementText, searchText.length());
        }

        return pos != -1;
    }

    public static boolean replaceArgument(RichText buffer, RichText replacement)
    {
        // Marker 178 is the placeholder for the argument; only its first occurrence is replaced.
        return replaceText(buffer, new RichText(RichText.ofChar((short) 178)), replacement);
    }

    private static boolean replaceNameWithCharacter(RichText text, int character)
    {
        // Marker 181 is also used by replaceNameWithItem, so whichever replace-all loop runs first
        // fills every 181 marker.
        RichText token = new RichText(RichText.ofChar((short) 181));
        int offset = text.compareTo(token);
        if (offset != -1) {
            text.overwrite(offset, getCharacterName(character), token.length());
        }

        return offset != -1;
    }

    public static void replaceAllNamesWithCharacter(RichText text, int character)
    {
        // The loop body is empty: each call replaces one marker, and the loop stops once none is
        // found, so the inserted name must not contain marker 181.
        do {
        } while (replaceNameWithCharacter(text, character));
    }

    private static boolean replaceNameWithItem(RichText text, int item)
    {
        RichText token = new RichText(RichText.ofChar((short) 181));
        int offset = text.compareTo(token);
        if (offset != -1) {
            // The second form of the item name is inserted.
            text.overwrite(offset, getItemName(item, true), token.length());
        }

        return offset != -1;
    }

    public static void replaceAllNamesWithItem(RichText text, int item)
    {
        // Repeats until no marker 181 remains, using the item name each time.
        do {
        } while (replaceNameWithItem(text, item));
    }

    public static void replaceAllCharacterNames(RichText text, int character)
    {
        // Repeats until no marker 177 remains.
        do {
        } while (replaceCharacterName(text, character));
    }

    // Replaces the first "[NB]" with the number
    private static boolean replaceNumberTag(RichText text, int number)
    {
        // The token is built on each call from the encoded text "[NB]", and the whole
        // four-character token is overwritten.
        RichText token = new RichText(RecordNameCodec.encode("[NB]"));
        int offset = text.compareTo(token);
        if (offset != -1) {
            // The number is inserted as a RichText built from the int.
            text.overwrite(offset, new RichText(number), token.length());
        }

        return offset != -1;
    }

    public static void replaceAllNumberTags(RichText text, int number)
    {
        // Ends once no "[NB]" remains in the text.
        do {
        } while (replaceNumberTag(text, number));
    }

    // Sizes the group to dx; in each of three child pairs the first child fills what the
    // second leaves and the second is placed right after it
    private static void transformGroup(Group src, int dx, int selection, FrameSet template)
    {
        // The six children from index selection onward are used as three pairs: (anchor,
        // prevTarget), (prevSource, sourceMode) and (targetMode, anchorMode).
        int index = selection;
        TiledSprite anchor = (TiledSprite)src.childAt(index++);
        TiledSprite prevTarget = (TiledSprite)src.childAt(index++);
        TiledSprite prevSource = (TiledSprite)src.childAt(index++);
        TiledSprite sourceMode = (TiledSprite)src.childAt(index++);
        TiledSprite targetMode = (TiledSprite)src.childAt(index++);
        TiledSprite anchorMode = (TiledSprite)src.childAt(index++);
        // A dx of zero or less leaves every size and position unchanged; the tile sets are still
        // applied below.
        if (dx > 0) {
            // Only the width changes; the group keeps its current height.
            src.setSize((short) dx, ShortPair.getSecond(src.getSize()));
            // Example: with dx 100 and a prevTarget 12 wide, anchor becomes 88 wide and prevTarget
            // moves to x 88, so the pair spans 100; heights and y positions are kept.
            anchor.setSize((short) (dx - ShortPair.getFirst(prevTarget.getSize())), ShortPair.getSecond(anchor.getSize()));
            prevTarget.setPosition(ShortPair.getFirst(anchor.getSize()), ShortPair.getSecond(prevTarget.getPosition()));
            prevSource.setSize((short) (dx - ShortPair.getFirst(sourceMode.getSize())), ShortPair.getSecond(prevSource.getSize()));
            sourceMode.setPosition(ShortPair.getFirst(prevSource.getSize()), ShortPair.getSecond(sourceMode.getPosition()));
            targetMode.setSize((short) (dx - ShortPair.getFirst(anchorMode.getSize())), ShortPair.getSecond(targetMode.getSize()));
            anchorMode.setPosition(ShortPair.getFirst(targetMode.getSize()), ShortPair.getSecond(anchorMode.getPosition()));
        }

        // A null template keeps the current tile sets; transformGroupSimple always passes null.
        if (template != null) {
            anchor.setTileSet(template);
            prevTarget.setTileSet(template);
            prevSource.setTileSet(template);
            sourceMode.setTileSet(template);
            targetMode.setTileSet(template);
            anchorMode.setTileSet(template);
        }
    }

    private static void transformGroupSimple(Group target, int dx, int selection)
    {
        transformGroup(target, dx, selection, null);
    }

    public static void transformWindow(Group target, int dx, int selection, FrameSet sprites)
    {
        transformGroup(target, dx, selection, sprites);
    }

    public static void transformWindowSimple(Group target, int dx, int selection)
    {
        transformGroupSimple(target, dx, selection);
    }

    public static RichText buildEventText(QuadStat opcode)
    {
        RichText bytes;
        bytes = RecordNameCodec.encode("");
        // The text starts as encoded empty text, and the event template chosen by getFirst() is
        // appended to it.
        bytes.concatInPlace(getEventTemplate(opcode.getFirst()));
        // Types 0, 1 and 3 put the name of character getSecond() at marker 182; type 2 puts the
        // name of object getLast() at marker 178; type 4 fills 182 and 183 from getSecond() and
        // getThird(); types 5 and 6 are returned with no marker replaced.
        switch (opcode.getFirst()) {
            case 0:
            case 1:
            case 3:
                replaceWithCharacterName(bytes, new RichText(RichText.ofChar((short) 182)), opcode.getSecond());
                break;
            case 2:
                replaceArgument(bytes, getObjectName(opcode.getLast()));
                break;
            case 4:
                replaceWithCharacterName(bytes, new RichText(RichText.ofChar((short) 182)), opcode.getSecond());
                replaceWithCharacterName(bytes, new RichText(RichText.ofChar((short) 183)), opcode.getThird());
                break;
        }

        return bytes;
    }

    public static void replaceObjectName(RichText instr, int target)
    {
        RichText token = new RichText(RichText.ofChar((short) 179));
        // The offset is used without a -1 check, so the text is expected to contain marker 179.
        instr.overwrite(instr.compareTo(token), getObjectName(target), token.length());
    }

    public static void replaceAllRoomNames(RichText text, int idx)
    {
        // Repeats until neither room marker is found.
        do {
        } while (replaceRoomName(text, idx));
    }

    public static void replaceAllItemNames(RichText text, int idx)
    {
        // Repeats until neither item marker is found.
        do {
        } while (replaceItemName(text, idx));
    }

    // Removes the first "<opcode text>: " from the text
    public static boolean removeLabel(RichText text, int opcode)
    {
        // The label is the character name followed by ": ", searched for as one sequence; only its
        // first occurrence is removed, by overwriting it with empty text.
        RichText label = new RichText(getCharacterName(opcode));
        label.concatInPlace(RecordNameCodec.encode(": "));
        int offset = text.compareTo(label);
        if (offset != -1) {
            text.overwrite(offset, new RichText(RecordNameCodec.encode("")), label.length());
        }

        return offset != -1;
    }

    public static void addNote(int slot, int index)
    {
        GameApp2 app2 = GameApp2.getInstance();
        MatchCounter match = app2.getStats();
        // The case text for index is matched against slot; the case note at each matched value is
        // then set to index.
        match.countMatches(getCaseText(index), slot);
        while (match.hasMatches()) {
            int mapped = match.nextMatch();
            app2.getSession().caseNotes.setItemValue(mapped, index);
        }
    }

    public static RichText getCharacterProfile(int entry)
    {
        return getMainText(profileIndex(entry));
    }

    public static RichText getNameEntry(int entry)
    {
        // Each table lookup fetches a slot by its fixed id, reads the entry, and releases the slot
        // before returning the text it read.
        Slot slot = ModelCache.fetch(-2137522020);
        RichText bytes = RichText.cast(slot.entity.getObject(entry));
        ModelCache.release(slot);
        return bytes;
    }

    private static RichText getTitleEntry(int document)
    {
        Slot slot = ModelCache.fetch(-2137390947);
        RichText bytes = RichText.cast(slot.entity.getObject(document));
        ModelCache.release(slot);
        return bytes;
    }

    public static RichText getMainText(int document)
    {
        // The main text table backs most getters here, including room, object, item, tip, event,
        // tutorial and profile texts.
        Slot slot = ModelCache.fetch(-2137259874);
        RichText bytes = RichText.cast(slot.entity.getObject(document));
        ModelCache.release(slot);
        return bytes;
    }

    public static RichText getCaseText(int opcode)
    {
        GameApp2 app = GameApp2.getInstance();
        // The case text comes from a slot created by the state controller, and that slot is
        // released through ModelCache like the others.
        Slot slot = app.getStateController().createActor();
        RichText result = RichText.cast(slot.entity.getObject(opcode));
        ModelCache.release(slot);
        return result;
    }

    public static int getSlotIndex(int idx)
    {
        // Indices 2, 3 and 4 share slot 2; 5 gives 3, 6 gives 4, and any other index gives 0.
        int result = 0;
        switch (idx) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            case 3:
                result = 2;
                break;
            case 4:
                result = 2;
                break;
            case 5:
                result = 3;
                break;
            case 6:
                result = 4;
                break;
            default:
                result = 0;
        }

        return result;
    }

    public static int getSuspectSpriteId(int idx)
    {
        // Any index outside 0-5 returns 0xAF.
        int slot = 0xAF;  // default
        switch (idx) {
            case 0:
                slot = 688149;
                break;
            case 1:
                slot = 753687;
                break;
            case 2:
                slot = 786456;
                break;
            case 3:
                slot = 622611;
                break;
            case 4:
                slot = 655380;
                break;
            case 5:
                slot = 720918;
        }

        return slot;
    }

    public static int getRoomPictureId(int idx)
    {
        // Any index outside 0-7 returns 0xAF.
        int id = 0xAF;  // default
        switch (idx) {
            case 0:
                id = 884763;
                break;
            case 1:
                id = 950301;
                break;
            case 2:
                id = 1015839;
                break;
            case 3:
                id = 1081377;
                break;
            case 4:
                id = 1146915;
                break;
            case 5:
                id = 1212453;
                break;
            case 6:
                id = 1277991;
                break;
            case 7:
                id = 1343529;
                break;
        }

        return id;
    }

    public static int getItemPictureId(int tag)
    {
        // Any tag outside 0-8 returns 0xAF.
        int value = 0xAF;
        switch (tag) {
            case 0:
                value = 1441836;
                break;
            case 1:
                value = 1572912;
                break;
            case 2:
                value = 1638450;
                break;
            case 3:
                value = 1474605;
                break;
            case 4:
                value = 1703988;
                break;
            case 5:
                value = 1507374;
                break;
            case 6:
                value = 1605681;
                break;
            case 7:
                value = 1671219;
                break;
            case 8:
                value = 1540143;
                break;
        }
        return value;
    }

    public static int getStackDelta(int delta)
    {
        // Delta 0 gives 8, 2 gives 6 and 4 gives 9; any other delta keeps 7, and the checks cannot
        // clash because the three values differ.
        int result = 7;
        if (delta == 0) {
            result = 8;
        }

        if (delta == 2) {
            result = 6;
        }

        if (delta == 4) {
            result = 9;
        }

        return result;
    }

    public static void patchCounter(int idx, int counter)
    {
        // counter + 1 is stored, e.g. counter 0 stores 1 in the case note at idx.
        GameApp2.getInstance().getSession().caseNotes.setItemValue(idx, counter + 1);
    }

    // Template 128 with marker 184 replaced by the number
    public static RichText buildPointsNeededText(int points)
    {
        // Only the first marker 184 in template 128 is replaced.
        RichText pointsText = new RichText(getMainText(128));
        RichText numberMarker = new RichText(RichText.ofChar((short) 184));
        RichText numberText = new RichText(RecordNameCodec.encode(""));
        // numberText starts as encoded empty text, and setValue(points) sets its content from the
        // number.
        numberText.setValue(points);
        replaceText(pointsText, numberMarker, numberText);
        return pointsText;
    }

}
