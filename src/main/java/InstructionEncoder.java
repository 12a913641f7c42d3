/**
 * Static helpers that build RichText templates and patch marker characters in them.
 */
public final class InstructionEncoder
{
    // Shuffles the mode values across the groups
    public static void shuffleSlots(PieceList groups)
    {
        int count = groups.size();
        for (int i = 0; i < count; ++i) {
            SaveState2 group = groups.get(i);
            int code = group.mode;
            int index = IntMath.nextRandom();
            int swapped = index % groups.size();
            SaveState2 other = groups.get(swapped);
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
            markAllFlagged(group.entries);
            if (group.selected == 1) {
                group.mode = 3;
            } else if (group.selected == 2) {
                group.mode = 1;
            }
        }
    }

    private static int getOpcodeU(int opcode)
    {
        return opcode == 7 ? 28 : 22 + opcode;
    }

    public static RichText getOpcodeA(int opcode)
    {
        return getOpcodeF(getOpcodeU(opcode));
    }

    public static RichText getOpcodeB(int flag)
    {
        return getOpcodeF(getOpcodeU(flag));
    }

    private static int getOpcodeV(int opcode)
    {
        return 15 + opcode;
    }

    public static RichText getOpcodeC(int opcode)
    {
        return getOpcodeT(getOpcodeV(opcode));
    }

    private static int getOpcodeCWithFlag(int opcode, boolean flag)
    {
        return flag ? 34 + opcode : 26 + opcode;
    }

    private static RichText getOpcodeAWithFlag(int opcode, boolean flag)
    {
        return getOpcodeG(getOpcodeCWithFlag(opcode, flag));
    }

    private static int getOpcodeW(int imm)
    {
        return 67 + imm;
    }

    public static RichText getOpcodeD(int opcode)
    {
        return getOpcodeG(getOpcodeW(opcode));
    }

    private static int getOpcodeDWithFlag(int opcode, boolean flag)
    {
        return flag ? 192 + opcode : 183 + opcode;
    }

    private static RichText getOpcodeBWithFlag(int mode, boolean flag)
    {
        return getOpcodeG(getOpcodeDWithFlag(mode, flag));
    }

    private static int getOpcodeDIndexed(int type, int delta)
    {
        int mapped = -1;
        switch (type) {
            case 0:
                mapped = 59;
                break;
            case 1:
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

    public static RichText getOpcodeAt(int typeCode, int delta)
    {
        return getOpcodeG(getOpcodeDIndexed(typeCode, delta));
    }

    private static int getOpcodeX(int type)
    {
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

    private static RichText getOpcodeS(int code)
    {
        return getOpcodeG(getOpcodeX(code));
    }

    // Replaces marker 175 with the unflagged text, or else marker 176 with the flagged one
    private static boolean emitBranchIfNull(RichText buffer, int value)
    {
        RichText token = new RichText(RichText.ofChar((short) 175));
        int offset = buffer.compareTo(token);
        if (offset != -1) {
            buffer.overwrite(offset, getOpcodeAWithFlag(value, false), token.length());
        } else {
            token.append(RichText.ofChar((short) 176));
            offset = buffer.compareTo(token);
            if (offset != -1) {
                buffer.overwrite(offset, getOpcodeAWithFlag(value, true), token.length());
            }
        }

        return offset != -1;
    }

    // Replaces marker 177
    private static boolean emitJumpIfLess(RichText target, int mode)
    {
        RichText token = new RichText(RichText.ofChar((short) 177));
        int offset = target.compareTo(token);
        if (offset != -1) {
            target.overwrite(offset, getOpcodeA(mode), token.length());
        }
        return offset != -1;
    }

    private static boolean replaceWithOpcode(RichText text, RichText valueURI, int startIndex)
    {
        boolean replaced;
        replaced = replaceInBytes(text, valueURI, getOpcodeA(startIndex));
        return replaced;
    }

    public static RichText getInstructionR(int flag)
    {
        return getOpcodeBWithFlag(flag, false);
    }

    private static int getOpcodeY(int startCost)
    {
        return 100 + startCost;
    }

    public static RichText getOpcodeO(int code)
    {
        return getOpcodeG(getOpcodeZ(code));
    }

    public static RichText getOpcodeP(int code)
    {
        return getOpcodeG(getOpcodeA2(code));
    }

    // Replaces marker 180, or else marker 186
    private static boolean emitBranchIfNotNull(RichText b, int v1)
    {
        RichText token = new RichText(RichText.ofChar((short) 180));
        int offset = b.compareTo(token);
        if (offset != -1) {
            b.overwrite(offset, getInstructionR(v1), token.length());
        } else {
            token.append(RichText.ofChar((short) 186));
            offset = b.compareTo(token);
            if (offset != -1) {
                b.overwrite(offset, getOpcodeBWithFlag(v1, true), token.length());
            }
        }

        return offset != -1;
    }

    private static int getOpcodeZ(int tag)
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

    public static RichText getInstructionQ(int flag)
    {
        return getOpcodeAWithFlag(flag, false);
    }

    private static int getOpcodeA2(int mode)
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

    // Replaces the first occurrence of upperURI with bookURI
    private static boolean replaceInBytes(RichText buffer, RichText upperURI, RichText bookURI)
    {
        int pos = buffer.compareTo(upperURI);
        if (pos != -1) {
            buffer.overwrite(pos, bookURI, upperURI.length());
        }

        return pos != -1;
    }

    public static boolean replaceFirst(RichText buffer, RichText replacement)
    {
        return replaceInBytes(buffer, new RichText(RichText.ofChar((short) 178)), replacement);
    }

    private static boolean emitLoopWhileL2(RichText text, int op)
    {
        RichText token = new RichText(RichText.ofChar((short) 181));
        int offset = text.compareTo(token);
        if (offset != -1) {
            text.overwrite(offset, getOpcodeA(op), token.length());
        }

        return offset != -1;
    }

    public static void emitLoopWhileL(RichText cmd, int flag)
    {
        do {
        } while (emitLoopWhileL2(cmd, flag));
    }

    private static boolean emitLoopWhileM2(RichText script, int type)
    {
        RichText token = new RichText(RichText.ofChar((short) 181));
        int offset = script.compareTo(token);
        if (offset != -1) {
            script.overwrite(offset, getOpcodeBWithFlag(type, true), token.length());
        }

        return offset != -1;
    }

    public static void emitLoopWhileM(RichText seq, int cost)
    {
        do {
        } while (emitLoopWhileM2(seq, cost));
    }

    public static void emitLoopWhileJ(RichText text, int op)
    {
        do {
        } while (emitJumpIfLess(text, op));
    }

    // Replaces the first "[NB]" with the number
    private static boolean emitJumpToNull(RichText text, int target)
    {
        RichText token = new RichText(RecordNameCodec.encode("[NB]"));
        int offset = text.compareTo(token);
        if (offset != -1) {
            text.overwrite(offset, new RichText(target), token.length());
        }

        return offset != -1;
    }

    public static void emitLoopWhileN(RichText cmd, int addr)
    {
        do {
        } while (emitJumpToNull(cmd, addr));
    }

    // Sizes the group to dx; in each of three child pairs the first child fills what the
    // second leaves and the second is placed right after it
    private static void transformGroup(Group src, int dx, int selection, FrameSet template)
    {
        int index = selection;
        TiledSprite anchor = (TiledSprite)src.childAt(index++);
        TiledSprite prevTarget = (TiledSprite)src.childAt(index++);
        TiledSprite prevSource = (TiledSprite)src.childAt(index++);
        TiledSprite sourceMode = (TiledSprite)src.childAt(index++);
        TiledSprite targetMode = (TiledSprite)src.childAt(index++);
        TiledSprite anchorMode = (TiledSprite)src.childAt(index++);
        if (dx > 0) {
            src.setSize((short) dx, ShortPair.getSecond(src.getSize()));
            anchor.setSize((short) (dx - ShortPair.getFirst(prevTarget.getSize())), ShortPair.getSecond(anchor.getSize()));
            prevTarget.setPosition(ShortPair.getFirst(anchor.getSize()), ShortPair.getSecond(prevTarget.getPosition()));
            prevSource.setSize((short) (dx - ShortPair.getFirst(sourceMode.getSize())), ShortPair.getSecond(prevSource.getSize()));
            sourceMode.setPosition(ShortPair.getFirst(prevSource.getSize()), ShortPair.getSecond(sourceMode.getPosition()));
            targetMode.setSize((short) (dx - ShortPair.getFirst(anchorMode.getSize())), ShortPair.getSecond(targetMode.getSize()));
            anchorMode.setPosition(ShortPair.getFirst(targetMode.getSize()), ShortPair.getSecond(anchorMode.getPosition()));
        }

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

    public static RichText buildInstruction(QuadStat opcode)
    {
        RichText bytes;
        bytes = RecordNameCodec.encode("");
        bytes.concatInPlace(getOpcodeS(opcode.getFirst()));
        switch (opcode.getFirst()) {
            case 0:
            case 1:
            case 3:
                replaceWithOpcode(bytes, new RichText(RichText.ofChar((short) 182)), opcode.getSecond());
                break;
            case 2:
                replaceFirst(bytes, getOpcodeD(opcode.getLast()));
                break;
            case 4:
                replaceWithOpcode(bytes, new RichText(RichText.ofChar((short) 182)), opcode.getSecond());
                replaceWithOpcode(bytes, new RichText(RichText.ofChar((short) 183)), opcode.getThird());
                break;
        }

        return bytes;
    }

    public static void emitLoadIndex(RichText instr, int target)
    {
        RichText token = new RichText(RichText.ofChar((short) 179));
        instr.overwrite(instr.compareTo(token), getOpcodeD(target), token.length());
    }

    public static void emitLoopWhileI(RichText text, int idx)
    {
        do {
        } while (emitBranchIfNull(text, idx));
    }

    public static void emitLoopWhileK(RichText text, int idx)
    {
        do {
        } while (emitBranchIfNotNull(text, idx));
    }

    // Removes the first "<opcode text>: " from the text
    public static boolean removeLabel(RichText text, int opcode)
    {
        RichText label = new RichText(getOpcodeA(opcode));
        label.concatInPlace(RecordNameCodec.encode(": "));
        int offset = text.compareTo(label);
        if (offset != -1) {
            text.overwrite(offset, new RichText(RecordNameCodec.encode("")), label.length());
        }

        return offset != -1;
    }

    public static void propagateSlot(int slot, int index)
    {
        GameApp2 app2 = GameApp2.getInstance();
        MatchCounter match = app2.getStats();
        match.countMatches(getOpcodeH(index), slot);
        while (match.hasMatches()) {
            int mapped = match.nextMatch();
            app2.getSession().effects.setItemValue(mapped, index);
        }
    }

    public static RichText getOpcodeE(int entry)
    {
        return getOpcodeG(getOpcodeY(entry));
    }

    public static RichText getOpcodeF(int entry)
    {
        Slot slot = ModelCache.fetch(-2137522020);
        RichText bytes = RichText.cast(slot.entity.getObject(entry));
        ModelCache.release(slot);
        return bytes;
    }

    private static RichText getOpcodeT(int document)
    {
        Slot slot = ModelCache.fetch(-2137390947);
        RichText bytes = RichText.cast(slot.entity.getObject(document));
        ModelCache.release(slot);
        return bytes;
    }

    public static RichText getOpcodeG(int document)
    {
        Slot slot = ModelCache.fetch(-2137259874);
        RichText bytes = RichText.cast(slot.entity.getObject(document));
        ModelCache.release(slot);
        return bytes;
    }

    public static RichText getOpcodeH(int opcode)
    {
        GameApp2 app = GameApp2.getInstance();
        Slot slot = app.getStateController().createActor();
        RichText result = RichText.cast(slot.entity.getObject(opcode));
        ModelCache.release(slot);
        return result;
    }

    public static int getSlotIndex(int idx)
    {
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

    public static int getCodeI(int idx)
    {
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

    public static int getCodeJ(int idx)
    {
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

    public static int getCodeK(int tag)
    {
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
        GameApp2.getInstance().getSession().effects.setItemValue(idx, counter + 1);
    }

    // Template 128 with marker 184 replaced by the number
    public static RichText buildLoadConstant(int overflow)
    {
        RichText wordURI = new RichText(getOpcodeG(128));
        RichText nullURI = new RichText(RichText.ofChar((short) 184));
        RichText okURI = new RichText(RecordNameCodec.encode(""));
        okURI.setValue(overflow);
        replaceInBytes(wordURI, nullURI, okURI);
        return wordURI;
    }

}
