/*
 * Turns s-expression sources into one binary archive of numbered entries. `main` loads each `.txt`
 * file in sorted order: templates are stored at once, and entry forms are set aside. Only after
 * all files are read does `defineEntry` expand each entry, so templates from any file are
 * available. `pack` then encodes each distinct `Entry` through `encode`/`value`/`payload`. Those
 * methods share the fields `cur`, `out`, `pending`, `depBase`, `own` and `keep` while one entry is
 * written. `pack` lays the bodies behind an offset table, storing byte-identical bodies once.
 * Images, font sheets and sounds are generated in code as indexed PNG pieces and silent WAV data.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Packs the readable sources of the resource archive "gamelib" (src/gamelib/content/*.txt) into
 * {@code <outDir>/gamelib.0}, byte for byte as ResourceReader, IndexTable, StateReader and ObjectReader
 * read it (see the format notes). Run: {@code java GamelibPacker.java <contentDir> <outDir>}.
 *
 * <p>Source syntax (s-expressions; {@code ;} starts a comment):
 * <pre>
 * (def NAME (PARAM ...) BODY)            a template; (NAME ARG ...) expands to BODY with the params replaced
 * (entry ID ... (deps DEP ...) ROOT ...) one entry body; ID = entry number, or Lnnn = the 4 language entries
 *                                        nnn..nnn+3 (one shared body); DEP as ModelCache.expandIds lists them
 * ROOT / value: "text" (RichText) | (FORM ...) | $label | $DEP.k | $DEP.label | null
 * [n]                                    pads the roots with null up to root index n
 * &#64;label VALUE                            names the value (own references $label, or $ENTRY.label from others)
 * </pre>
 * Forms (the ObjectReader tag in brackets):
 * <pre>
 * (int N) [5]  (short N) [-4]  (byte N) [-3]  (bool N) [-2]  (rgb #RRGGBB) [20]  (ints N ...) [36]  (text "s") [35]
 * (frames srcX srcY srcW srcH dx dy cellW cellH ...) [52]        (frameset FRAMES IMAGE) [93]
 * (image W H #RRGGBB [rect|up|down|left|right|frame|none]) [90]  a flat placeholder, or a shape on transparency
 * (font "FACE" PIXELS #RRGGBB [EXTRA-LEADING]) [91]             a LayerSet with its KerningLayout, sheet and FrameSet
 * (wav MILLISECONDS) [37]                                       a silent WAV clip (MediaHolder + Player2 payload)
 * (palette #RRGGBB ...) [33]                                    a PNG palette (as many colours as the image has)
 * (timeline MS) [51]                                           an ObjectGroup with no children, MS long (offset 0)
 * (profile IMAGE PALETTE) [83]                                  a ProfileState: the image (kept for palette swaps) and its palette
 * Widgets: X Y W H, then the flag "hidden", keywords, and (for Groups) the children in order:
 * (box X Y W H #RRGGBB) [43 PackedState]           (label X Y W H image IMG [flags N]) [53]
 * (sprite X Y W H frames FRAMESET [tile N]) [96]   (textblock X Y W H "text" font $F [fonts $F ...] [center|right] [wrap] [password]) [71]
 * (group X Y W H [clip] [layer N] [off X Y] CHILD ...) [68]
 * (button X Y W H [value N] [variant N] [disabled] [linked W] CHILD ...) [97 ToggleItem]
 * (itemgroup X Y W H [vertical] [centered] [end B] [start B] [host G] [items W ...] [capacity N] CHILD ...) [76]
 * (list ...the same... [select N] [flags N] [loop]) [85 SelectableList]
 * </pre>
 */
public class GamelibPacker {
    /**
     * Number of index slots. Each numeric id, and each `Lnnn` base plus 3, must be below it or
     * `pack` throws; for example `L372` fills 372..375, the last four slots.
     */
    static final int ENTRIES = 376;

    public static void main(String[] args) throws Exception {
        // Lets `font()` use AWT fonts and images without a display.
        System.setProperty("java.awt.headless", "true");
        Path contentDir = Paths.get(args[0]);
        Path outDir = Paths.get(args[1]);
        // If the directory cannot be listed, `listFiles` returns null and the sort below throws.
        File[] files = contentDir.toFile().listFiles((d, n) -> n.endsWith(".txt"));
        // Sorting fixes the load order, so which file a "defined twice" error names does not
        // depend on the file system's listing order.
        Arrays.sort(files);
        GamelibPacker p = new GamelibPacker();
        for (File f : files) {
            // `file` only feeds error messages, so it must name the file being parsed.
            p.file = f.getName();
            p.load(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        for (Object[] fe : p.entryForms) {      // after every file: a template may be defined in a later file
            // Restores the entry's own file name so errors during expansion name the file the
            // entry came from.
            p.file = (String) fe[0];
            p.defineEntry((List<?>) fe[1]);
        }
        byte[] archive = p.pack();
        Files.createDirectories(outDir);
        Files.write(outDir.resolve("gamelib.0"), archive);
        System.out.println("gamelib.0: " + archive.length + " bytes");
    }

    // ------------------------------------------------------------------ reading the sources

    static final class Str {
        final String s;
        Str(String s) { this.s = s; }
    }

    static final class Labeled {
        final String name;
        final Object value;
        Labeled(String name, Object value) { this.name = name; this.value = value; }
    }

    /**
     * One entry body. Several ids (a number, or an `Lnnn` for four slots) may share the same
     * object, and `pack` encodes it once per object. `rootLabels` maps a label to the root index
     * it got.
     */
    static final class Entry {
        List<String> ids = new ArrayList<>();
        List<String> deps = new ArrayList<>();
        List<Object> roots = new ArrayList<>();
        Map<String, Integer> rootLabels = new HashMap<>();
    }

    /**
     * Name of the source file being processed; used only in error messages.
     */
    String file;
    final Map<String, Entry> entries = new HashMap<>();       // by "53", "L304", ...
    /**
     * Template name to a two-element list: the parameter list and the body.
     */
    final Map<String, List<Object>> macros = new HashMap<>();
    /**
     * Pairs of source file name and unexpanded entry form, defined only after every file is
     * loaded.
     */
    final List<Object[]> entryForms = new ArrayList<>();

    /**
     * Parses the whole text first, then dispatches each top-level form; `pos` is a one-element
     * array so the recursive `read` can advance a shared cursor.
     */
    void load(String src) {
        int[] pos = {0};
        List<Object> top = new ArrayList<>();
        Object x;
        while ((x = read(src, pos)) != null) {
            // A `)` with no matching `(` comes back from `read` as `CLOSE` at top level.
            if (x == CLOSE) throw new IllegalArgumentException(file + ": unbalanced ')'");
            top.add(x);
        }
        for (Object o : top) {
            // Each top-level item must be a list with a symbol head; a bare atom or string here
            // fails with ClassCastException.
            List<?> form = (List<?>) o;
            String head = (String) form.get(0);
            if (head.equals("def")) {
                // Only the parameter list and the body are kept; items after the body are dropped.
                // The check spans files because `macros` is shared by all loads.
                if (macros.put((String) form.get(1), new ArrayList<Object>(form.subList(2, 4))) != null)
                    throw new IllegalArgumentException(file + ": template " + form.get(1) + " defined twice");
            } else if (head.equals("entry")) {
                entryForms.add(new Object[] {file, form});
            } else {
                throw new IllegalArgumentException(file + ": unknown top-level form " + head);
            }
        }
    }

    /**
     * Sentinel returned for `)` so a list reader knows where to stop; null, by contrast, means end
     * of input.
     */
    static final Object CLOSE = new Object();

    /**
     * Reads one datum starting at `pos[0]` and leaves `pos[0]` just past it. Results are null at
     * end of input, `CLOSE` for `)`, a List (with labels joined) for a parenthesised form, a `Str`
     * for a quoted string, or a String for an atom.
     */
    static Object read(String s, int[] pos) {
        int i = pos[0];
        while (i < s.length()) {
            char c = s.charAt(i);
            // A comment runs to the end of the line; the newline is then skipped as whitespace.
            if (c == ';') {
                while (i < s.length() && s.charAt(i) != '\n') i++;
            } else if (Character.isWhitespace(c)) {
                i++;
            } else {
                break;
            }
        }
        if (i >= s.length()) {
            pos[0] = i;
            return null;
        }
        char c = s.charAt(i);
        if (c == '(') {
            pos[0] = i + 1;
            List<Object> list = new ArrayList<>();
            Object x;
            // Recursion reads nested lists; the inner call consumes the matching `)`.
            while ((x = read(s, pos)) != CLOSE) {
                // Input ended inside a list.
                if (x == null) throw new IllegalArgumentException("unclosed '('");
                list.add(x);
            }
            return labels(list);
        }
        if (c == ')') {
            pos[0] = i + 1;
            return CLOSE;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            i++;
            // There is no end-of-input check, so an unterminated string throws
            // StringIndexOutOfBoundsException.
            while (s.charAt(i) != '"') {
                char d = s.charAt(i++);
                if (d == '\\') {
                    d = s.charAt(i++);
                    if (d == 'n') d = '\n';
                    else if (d == 'u') {
                        d = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    }
                }
                b.append(d);
            }
            pos[0] = i + 1;
            return new Str(b.toString());
        }
        // An atom runs up to whitespace or one of `(`, `)`, `;`, `"`, so `$F)` yields `$F` and
        // leaves the `)` for the next read.
        int j = i;
        while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "();\"".indexOf(s.charAt(j)) < 0) j++;
        pos[0] = j;
        return s.substring(i, j);
    }

    // joins "@name VALUE" into one Labeled item
    static List<Object> labels(List<Object> list) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof String && ((String) o).startsWith("@")) {
                out.add(new Labeled(((String) o).substring(1), list.get(++i)));
            } else {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Replaces template calls recursively and keeps labels. A call's body is substituted and then
     * expanded again, so templates may call templates and arguments that are themselves calls
     * expand too. A template that keeps reaching itself recurses until the stack overflows.
     */
    Object expand(Object x) {
        if (x instanceof Labeled) {
            return new Labeled(((Labeled) x).name, expand(((Labeled) x).value));
        }
        if (!(x instanceof List)) return x;
        List<?> l = (List<?>) x;
        // Only a list whose head atom names a template is a call; any other list is expanded item
        // by item.
        if (!l.isEmpty() && l.get(0) instanceof String && macros.containsKey(l.get(0))) {
            List<Object> m = macros.get(l.get(0));
            List<?> params = (List<?>) m.get(0);
            // Arity is checked exactly: `(def T (a b) ...)` called as `(T 1)` is rejected.
            if (params.size() != l.size() - 1)
                throw new IllegalArgumentException(file + ": " + l.get(0) + " takes " + params.size() + " arguments");
            Map<Object, Object> bind = new HashMap<>();
            // Binds parameter atoms to the unexpanded argument values.
            for (int i = 0; i < params.size(); i++) bind.put(params.get(i), l.get(i + 1));
            return expand(subst(m.get(1), bind));
        }
        List<Object> out = new ArrayList<>();
        // Splicing here flattens `(splice ...)` results of inner calls into this list.
        for (Object o : l) spliceInto(out, expand(o));
        return out;
    }

    // a template may stand for several values: (splice A B ...)
    static void spliceInto(List<Object> out, Object v) {
        if (v instanceof List && !((List<?>) v).isEmpty() && "splice".equals(((List<?>) v).get(0))) {
            out.addAll(((List<?>) v).subList(1, ((List<?>) v).size()));
        } else {
            out.add(v);
        }
    }

    /**
     * Replaces atoms that equal a parameter. Quoted `Str` values and label names are never
     * replaced, only label values. An argument that is a `(splice ...)` is flattened into the list
     * it lands in.
     */
    static Object subst(Object x, Map<Object, Object> bind) {
        if (x instanceof String && bind.containsKey(x)) return bind.get(x);
        if (x instanceof Labeled) return new Labeled(((Labeled) x).name, subst(((Labeled) x).value, bind));
        if (!(x instanceof List)) return x;
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) x) spliceInto(out, subst(o, bind));
        return out;
    }

    /**
     * Reads `(entry ID ... (deps ...) ROOT ...)`: ids are the atoms up to the first list, which
     * must be the deps list.
     */
    void defineEntry(List<?> form) {
        Entry e = new Entry();
        int i = 1;
        for (; form.get(i) instanceof String; i++) e.ids.add((String) form.get(i));
        List<?> deps = (List<?>) form.get(i++);
        if (!"deps".equals(deps.get(0))) throw new IllegalArgumentException(file + ": (deps ...) expected in " + e.ids);
        for (Object d : deps.subList(1, deps.size())) e.deps.add((String) d);
        List<Object> items = new ArrayList<>();
        // Each root is expanded; a template producing a splice yields several roots.
        for (; i < form.size(); i++) spliceInto(items, expand(form.get(i)));
        for (Object o : items) {
            // `[n]` pads with `"null"` roots. With two roots so far, `[5]` adds three nulls so the
            // next root gets index 5. `[2]` adds nothing, and `[1]` is rejected.
            if (o instanceof String && ((String) o).startsWith("[")) {
                int n = Integer.parseInt(((String) o).substring(1, ((String) o).length() - 1));
                if (e.roots.size() > n) throw new IllegalArgumentException(file + ": " + e.ids + " root " + o + " already passed");
                while (e.roots.size() < n) e.roots.add("null");
                continue;
            }
            // The label records the index this root is about to take.
            if (o instanceof Labeled) e.rootLabels.put(((Labeled) o).name, e.roots.size());
            e.roots.add(o);
        }
        // Every id maps to the same `Entry` object; `pack` relies on this identity to encode a
        // shared body once.
        for (String id : e.ids) {
            if (entries.put(id, e) != null) throw new IllegalArgumentException(file + ": entry " + id + " defined twice");
        }
    }

    // ------------------------------------------------------------------ writing

    byte[] pack() throws IOException {
        // Bodies are indexed by slot number; an id at or beyond `ENTRIES` throws
        // ArrayIndexOutOfBoundsException.
        byte[][] bodies = new byte[ENTRIES][];
        // Keyed by `Entry` identity (the class keeps Object's equals and hashCode), so an entry
        // listed under several ids is encoded once.
        Map<Entry, byte[]> done = new HashMap<>();
        for (Map.Entry<String, Entry> me : entries.entrySet()) {
            Entry e = me.getValue();
            byte[] body = done.get(e);
            if (body == null) {
                body = encode(e);
                done.put(e, body);
            }
            String id = me.getKey();
            // `L304` places the same body in slots 304, 305, 306 and 307.
            if (id.startsWith("L")) {
                int base = Integer.parseInt(id.substring(1));
                for (int k = 0; k < 4; k++) bodies[base + k] = body;
            } else {
                bodies[Integer.parseInt(id)] = body;
            }
        }
        // Compares root counts of entries 53 and 54; the check is skipped if either is absent.
        Entry e53 = entries.get("53"), e54 = entries.get("54");
        if (e53 != null && e54 != null && e53.roots.size() != e54.roots.size())
            throw new IllegalArgumentException("entries 53 and 54 (the font sheets) must hold the same number of objects");
        // Body of every slot with no entry. It matches what `encode` writes for an entry with no
        // deps and no roots: one false byte and three zero ints, 1 + 4 + 4 + 4 = 13 bytes.
        byte[] empty = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        Out index = new Out();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // `ByteBuffer` compares contents, so byte-identical bodies share one stored copy and one
        // offset, including every empty slot.
        Map<ByteBuffer, Integer> offsets = new HashMap<>();
        // Two ints, the pshort slot count, and one int per slot. For 376 slots, `pshortLen(376)`
        // is 2, so the header is 8 + 2 + 1504 = 1514 bytes and data starts there.
        int headerLen = 8 + pshortLen(ENTRIES) + 4 * ENTRIES;
        int[] off = new int[ENTRIES];
        for (int n = 0; n < ENTRIES; n++) {
            byte[] b = bodies[n] != null ? bodies[n] : empty;
            Integer o = offsets.get(ByteBuffer.wrap(b));
            if (o == null) {
                // Offsets count from the start of the archive, not from the data area.
                o = headerLen + data.size();
                offsets.put(ByteBuffer.wrap(b), o);
                data.write(b);
            }
            off[n] = o;
        }
        int total = headerLen + data.size();
        index.i32(0);          // chunk size 0: one file
        index.i32(total);      // length of the logical stream
        index.pshort(ENTRIES);
        for (int n = 0; n < ENTRIES; n++) index.i32(off[n]);
        index.write(data.toByteArray());
        return index.toByteArray();
    }

    /**
     * Must match the byte count `Out.pshort` writes: 1 byte for -64..63, 2 for -8192..8191,
     * otherwise 3.
     */
    static int pshortLen(int v) {
        return v >= -64 && v <= 63 ? 1 : v >= -8192 && v <= 8191 ? 2 : 3;
    }

    /**
     * Byte writer; `write(int)` keeps only the low 8 bits, so the shifts in `i32` emit big-endian
     * bytes.
     */
    static final class Out extends ByteArrayOutputStream {
        void u8(int v) { write(v); }
        void bool(boolean v) { write(v ? 1 : 0); }
        void i32(int v) { write(v >>> 24); write(v >>> 16); write(v >>> 8); write(v); }
        void bytes(byte[] b) { write(b, 0, b.length); }

        /**
         * Variable-length 16-bit value: the input is first cut to a signed short, then seven bits
         * go into each byte's upper part, and the lowest bit flags that another byte follows.
         * Example 376: the first byte is `(120 << 1) | 1` = 241, the second `(2 << 1)` = 4. -1
         * fits in one byte, 254.
         */
        void pshort(int v) {
            v = (short) v;
            if (v >= -64 && v <= 63) {
                write((v & 0x7F) << 1);
            } else if (v >= -8192 && v <= 8191) {
                write(((v & 0x7F) << 1) | 1);
                write(((v >> 7) & 0x7F) << 1);
            } else {
                write(((v & 0x7F) << 1) | 1);
                write((((v >> 7) & 0x7F) << 1) | 1);
                // The third byte carries the top two bits of the short.
                write(((v >> 14) & 3) << 1);
            }
        }
    }

    // state of the entry being encoded
    Entry cur;
    /**
     * Receives the roots and every nested object of the current entry.
     */
    Out out;
    /**
     * Count of new objects written so far in this entry, which is also the index the next one
     * gets.
     */
    int pending;
    /**
     * Handle of this entry's first own object. Handle 0 marks a new object, 1 is null, and
     * dependency roots take handles from 2 upward in deps order.
     */
    int depBase;
    /**
     * Own-object label to its index among this entry's new objects.
     */
    Map<String, Integer> own;

    /**
     * Example: with deps `53` (3 roots) and `L304` (2 roots), `depBase` is 2 + 3 + 2 = 7, so own
     * object 0 is handle 7.
     */
    byte[] encode(Entry e) {
        cur = e;
        out = new Out();
        pending = 0;
        own = new HashMap<>();
        depBase = 2;
        for (String d : e.deps) depBase += dep(d).roots.size();
        // Roots are written first into `out` because the header needs `pending`, which is known
        // only after all nested objects are counted.
        for (Object r : e.roots) value(r, TYPED);
        Out body = new Out();
        body.bool(false);              // phase 3: a plain entry
        body.i32(e.deps.size());       // the dependencies' entry numbers (read and discarded by StateReader)
        // An `Lnnn` dependency is written as its base number nnn.
        for (String d : e.deps) body.pshort(Integer.parseInt(d.startsWith("L") ? d.substring(1) : d));
        // Root count, then the total of new objects including nested ones.
        body.i32(e.roots.size());
        body.i32(pending);
        body.bytes(out.toByteArray());
        return body.toByteArray();
    }

    /**
     * Stands for a dependency that no source defines; its zero roots leave `depBase` and `ref`
     * numbering unchanged.
     */
    static final Entry EMPTY = new Entry();

    Entry dep(String d) {
        Entry x = entries.get(d);
        return x != null ? x : EMPTY;     // an entry left empty: no objects
    }

    /**
     * Marks a slot with no implied tag, where the tag byte is written; it lies outside every value
     * `tagOf` returns.
     */
    static final int TYPED = 1000;

    IllegalArgumentException err(String s) {
        return new IllegalArgumentException("entry " + cur.ids + ": " + s);
    }

    /**
     * `$label` gives an own object already finished, at `depBase` plus its index. `$DEP.k` or
     * `$DEP.label` counts through the deps in order. Example: deps 53 and 54 with three roots each
     * make `$54.1` equal 2 + 3 + 1 = 6.
     */
    int ref(String r) {
        String name = r.substring(1);
        int dot = name.indexOf('.');
        if (dot < 0) {
            Integer p = own.get(name);
            if (p == null) throw err("reference " + r + " to an object not yet complete (or unknown)");
            return depBase + p;
        }
        String d = name.substring(0, dot), sel = name.substring(dot + 1);
        int h = 2;
        for (String x : cur.deps) {
            Entry de = dep(x);
            if (x.equals(d)) {
                // A selector starting with a digit is a root index; otherwise it is looked up
                // among that dependency's labels.
                Integer k = Character.isDigit(sel.charAt(0)) ? Integer.valueOf(sel) : de.rootLabels.get(sel);
                if (k == null || k >= de.roots.size()) throw err("no root " + sel + " in " + d);
                return h + k;
            }
            h += de.roots.size();
        }
        throw err(d + " is not a dependency");
    }

    /** Writes one object slot: a reference, null, or a new object (tagged, or with the tag implied). */
    void value(Object v, int implied) {
        String label = null;
        if (v instanceof Labeled) {
            label = ((Labeled) v).name;
            v = ((Labeled) v).value;
        }
        // Atoms can only be `null` (handle 1) or a `$` reference.
        if (v instanceof String) {
            String s = (String) v;
            if (s.equals("null")) {
                out.pshort(1);
            } else if (s.startsWith("$")) {
                int h = ref(s);
                out.pshort(h);
                // A label on a reference to an own object makes an alias; labels on dependency
                // references are not recorded.
                if (label != null && h >= depBase) own.put(label, h - depBase);
            } else {
                throw err("value expected, found " + s);
            }
            return;
        }
        List<?> form;
        if (v instanceof Str) {
            // A bare quoted string is shorthand for `(text "...")`.
            form = Arrays.asList("text", v);
        } else {
            form = (List<?>) v;
        }
        String kind = (String) form.get(0);
        int tag = tagOf(kind);
        // Where the reader implies a tag, only that form (or an atom) is accepted; `frameset`
        // requires its first value to be a `frames` form or a reference.
        if (implied != TYPED && implied != tag) throw err(kind + " where tag " + implied + " is read");
        out.pshort(0);
        if (implied == TYPED) out.u8(tag);
        // The index is reserved before the payload, so a container precedes its nested objects: a
        // group at index 4 has its first new child at 5.
        int idx = pending++;
        payload(kind, form.subList(1, form.size()));
        // The label is registered only after the payload, so an object cannot refer to itself or
        // to a container still being written.
        if (label != null) own.put(label, idx);
    }

    static int tagOf(String kind) {
        switch (kind) {
            case "short": return -4;
            case "byte": return -3;
            case "bool": return -2;
            case "int": return 5;
            case "rgb": return 20;
            case "palette": return 33;
            case "timeline": return 51;
            case "profile": return 83;
            case "text": return 35;
            case "ints": return 36;
            case "wav": return 37;
            case "box": return 43;
            case "frames": return 52;
            case "label": return 53;
            case "group": return 68;
            case "textblock": return 71;
            case "itemgroup": return 76;
            case "list": return 85;
            case "image": return 90;
            case "font": return 91;
            case "frameset": return 93;
            case "sprite": return 96;
            case "button": return 97;
            default: throw new IllegalArgumentException("unknown form " + kind);
        }
    }

    /**
     * Accepts decimal (with sign) or `0x` hex; anything else throws NumberFormatException.
     */
    static int num(Object o) {
        String s = (String) o;
        return s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
    }

    /**
     * `#RRGGBB` becomes 0xRRGGBB, with red in bits 16..23.
     */
    static int color(Object o) {
        String s = (String) o;
        if (!s.startsWith("#")) throw new IllegalArgumentException("colour #RRGGBB expected: " + s);
        return Integer.parseInt(s.substring(1), 16);
    }

    /** Keyword arguments of the widget forms and how many values each takes (-1: references up to the next keyword). */
    static final Map<String, Integer> KEYS = new HashMap<>();
    static {
        // Flag keywords take no value; only their presence counts.
        for (String k : new String[] {"hidden", "clip", "disabled", "center", "right", "wrap", "password", "vertical",
                "centered", "loop"}) KEYS.put(k, 0);
        for (String k : new String[] {"layer", "value", "variant", "linked", "font", "end", "start", "host",
                "capacity", "select", "flags", "tile", "frames", "image"}) KEYS.put(k, 1);
        KEYS.put("off", 2);
        // These take every following `$` atom; the first non-reference ends the list.
        KEYS.put("fonts", -1);
        KEYS.put("items", -1);
    }

    /**
     * Keyword values by name and positional items in order. `obj` returns `"null"` when absent, so
     * `value` writes a null handle.
     */
    static final class Args {
        Map<String, List<Object>> keys = new HashMap<>();
        List<Object> rest = new ArrayList<>();

        boolean has(String k) { return keys.containsKey(k); }
        int num(String k, int def) { return has(k) ? GamelibPacker.num(keys.get(k).get(0)) : def; }
        Object obj(String k) { return has(k) ? keys.get(k).get(0) : "null"; }
        List<Object> list(String k) { return has(k) ? keys.get(k) : new ArrayList<>(); }
    }

    static Args args(List<?> a) {
        Args r = new Args();
        for (int i = 0; i < a.size(); i++) {
            Object o = a.get(i);
            Integer n = o instanceof String ? KEYS.get(o) : null;
            if (n == null) {
                r.rest.add(o);
                continue;
            }
            List<Object> vals = new ArrayList<>();
            if (n < 0) {
                while (i + 1 < a.size() && a.get(i + 1) instanceof String && ((String) a.get(i + 1)).startsWith("$"))
                    vals.add(a.get(++i));
            } else {
                // Fixed-count keywords take the next n items whatever they are; running past the
                // end throws.
                for (int k = 0; k < n; k++) vals.add(a.get(++i));
            }
            r.keys.put((String) o, vals);
        }
        return r;
    }

    /**
     * X, Y, W and H are read from the raw arguments, so they must come first; then a visibility
     * byte, 0 for `hidden` and 1 otherwise.
     */
    void widget(List<?> a, Args k) {
        for (int i = 0; i < 4; i++) out.pshort(num(a.get(i)));
        out.u8(k.has("hidden") ? 0 : 1);
    }

    /**
     * Offsets default to 0 0, and `layer` defaults to -1, written as byte 255. Children are the
     * positional items after X Y W H, each written as a typed slot.
     */
    void groupPayload(List<?> a, Args k) {
        widget(a, k);
        out.pshort(k.has("off") ? num(k.keys.get("off").get(0)) : 0);
        out.pshort(k.has("off") ? num(k.keys.get("off").get(1)) : 0);
        out.bool(k.has("clip"));
        out.u8(k.num("layer", -1));
        List<Object> children = k.rest.subList(4, k.rest.size());
        out.pshort(children.size());
        for (Object c : children) value(c, TYPED);
    }

    /**
     * Writes the group fields, then `end`, `start` and `host` slots (null when absent), two flags,
     * the item count, and a capacity that defaults to that count, then the items.
     */
    void itemGroupPayload(List<?> a, Args k) {
        groupPayload(a, k);
        value(k.obj("end"), TYPED);
        value(k.obj("start"), TYPED);
        value(k.obj("host"), TYPED);
        out.bool(k.has("vertical"));       // ItemGroup.horizontal: true = a vertical list on the up/down keys
        out.bool(k.has("centered"));
        List<Object> items = k.list("items");
        out.i32(items.size());
        out.i32(k.num("capacity", items.size()));
        for (Object it : items) value(it, TYPED);
    }

    /** The payload of a new object, after its handle (and tag). */
    void payload(String kind, List<?> a) {
        Args k = args(a);
        switch (kind) {
            case "short": out.pshort(num(a.get(0))); break;
            case "byte": out.u8(num(a.get(0))); break;
            case "bool": out.bool(num(a.get(0)) != 0); break;
            case "int": out.i32(num(a.get(0))); break;
            case "rgb": {
                int c = color(a.get(0));
                // Three bytes, R G B; `u8` keeps each low byte.
                out.u8(c >> 16); out.u8(c >> 8); out.u8(c);
                break;
            }
            case "ints":
                // The count precedes the values: `(ints 7 8)` writes 2, 7, 8 as ints.
                out.i32(a.size());
                for (Object o : a) out.i32(num(o));
                break;
            case "text": {
                String s = ((Str) a.get(0)).s;
                // The count includes a terminating 0 written after the characters: "Hi" becomes 3,
                // 72, 105, 0.
                out.pshort(s.length() + 1);
                for (int i = 0; i < s.length(); i++) out.pshort(s.charAt(i));
                out.pshort(0);
                break;
            }
            case "frames": {
                // The count written is frames, not numbers: 16 numbers give 2.
                if (a.size() % 8 != 0) throw err("frames need 8 numbers each");
                out.pshort(a.size() / 8);
                for (Object o : a) out.pshort(num(o));
                break;
            }
            case "frameset":
                value(a.get(0), 52);
                value(a.get(1), TYPED);
                break;
            case "palette":
                palette(a);
                break;
            case "timeline":
                out.i32(0);
                out.bool(true);
                out.i32(num(a.get(0)));
                out.i32(0);
                break;
            case "profile":
                // `keep` is true only while the profile's image is written, so `image()` writes
                // its persist flag as true there and false elsewhere.
                keep = true;
                value(a.get(0), TYPED);
                keep = false;
                // The palette slot implies tag 33.
                value(a.get(1), 33);
                break;
            case "image": {
                int w = num(a.get(0)), h = num(a.get(1));
                // The shape defaults to `rect`.
                image(Png.shape(w, h, color(a.get(2)), a.size() > 3 ? (String) a.get(3) : "rect"));
                break;
            }
            case "font":
                // Extra leading defaults to 0.
                font(((Str) a.get(0)).s, num(a.get(1)), color(a.get(2)), a.size() > 3 ? num(a.get(3)) : 0);
                break;
            case "wav": {
                byte[] wav = silentWav(num(a.get(0)));
                out.i32(0);                  // MediaHolder format 0: audio/x-wav
                out.i32(wav.length);         // Player2.load: byte count, then the bytes
                out.bytes(wav);
                break;
            }
            case "box": {
                widget(a, k);
                // The colour is the fifth positional item.
                int c = color(k.rest.get(4));
                out.u8(c >> 16); out.u8(c >> 8); out.u8(c);
                break;
            }
            case "group":
                groupPayload(a, k);
                break;
            case "button":
                groupPayload(a, k);
                // The linked slot holds null when `linked` is absent.
                value(k.obj("linked"), TYPED);
                out.bool(!k.has("disabled"));
                // A missing variant is -1, written as byte 255.
                out.u8(k.num("variant", -1));
                out.pshort(k.num("value", 0));
                break;
            case "label":
                widget(a, k);
                value(k.obj("image"), TYPED);
                out.u8(k.num("flags", 0));
                break;
            case "sprite":
                widget(a, k);
                out.pshort(1);               // LabelItem image: none
                out.u8(0);
                value(k.obj("frames"), TYPED);
                out.i32(k.num("tile", 0));
                break;
            case "textblock": {
                widget(a, k);
                // Without a fifth positional item, the text is an empty text object: length 1,
                // then the terminating 0.
                Object text = k.rest.size() > 4 ? k.rest.get(4) : new Str("");
                if (text instanceof Str) text = Arrays.asList("text", text);
                value(text, 35);
                Object font = k.obj("font");
                if (!(font instanceof String)) throw err("a TextBlock font must be a reference ($...)");
                value(font, 36);             // read with the implied tag 36: references only
                // Alignment 0 is the default, 1 is `center`, 2 is `right`; `center` wins if both
                // are given.
                out.u8(k.has("center") ? 1 : k.has("right") ? 2 : 0);
                List<Object> more = k.list("fonts");
                // The count includes the primary font written above.
                out.pshort(1 + more.size());
                for (Object f : more) value(f, 36);
                out.bool(k.has("password"));
                out.pshort(0);
                out.bool(k.has("wrap"));
                break;
            }
            case "itemgroup":
                itemGroupPayload(a, k);
                break;
            case "list":
                itemGroupPayload(a, k);
                out.i32(k.num("select", -1));
                // Flags default to 1, and `loop` sets bit 2: `flags 1 loop` gives 3, `flags 2
                // loop` stays 2.
                out.u8(k.num("flags", 1) | (k.has("loop") ? 2 : 0));
                break;
            default:
                throw err("no payload writer for " + kind);
        }
    }

    // ------------------------------------------------------------------ images, fonts, sounds

    /** An indexed PNG cut into the pieces ImageHolder.readImage reads. */
    static final class Png {
        int w, h;
        byte[] pixels;       // palette index per pixel
        int[] palette;       // RGB
        int[] alpha;         // per palette entry, or null

        /**
         * Two palette entries of the same colour, index 0 fully transparent and 1 opaque; the
         * shape picks which pixels get 1. For `up` with w = h = 4, row 0 keeps only x = 1, 2 and
         * row 3 keeps all four, giving an upward-pointing triangle. `none` leaves every pixel
         * transparent.
         */
        static Png shape(int w, int h, int rgb, String shape) {
            Png p = new Png();
            p.w = w;
            p.h = h;
            p.pixels = new byte[w * h];
            p.palette = new int[] {rgb, rgb};
            p.alpha = new int[] {0, 255};
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    boolean in;
                    switch (shape) {
                        case "up": in = Math.abs(2 * x + 1 - w) * h <= (2 * y + 1) * w; break;
                        case "down": in = Math.abs(2 * x + 1 - w) * h <= (2 * (h - y) - 1) * w; break;
                        case "left": in = Math.abs(2 * y + 1 - h) * w <= (2 * x + 1) * h; break;
                        case "right": in = Math.abs(2 * y + 1 - h) * w <= (2 * (w - x) - 1) * h; break;
                        case "frame": in = x == 0 || y == 0 || x == w - 1 || y == h - 1; break;
                        case "none": in = false; break;
                        default: in = true;
                    }
                    p.pixels[y * w + x] = (byte) (in ? 1 : 0);
                }
            }
            // `rect` replaces the two-entry palette with one opaque colour and sets every pixel to
            // index 0.
            if (shape.equals("rect")) {           // one colour, no transparency
                p.palette = new int[] {rgb};
                p.alpha = null;
                Arrays.fill(p.pixels, (byte) 0);
            }
            return p;
        }
    }

    /**
     * CRC-32 over the chunk type and data, as PNG chunks carry it, written big-endian.
     */
    static byte[] chunkCrc(String type, byte[] data) {
        CRC32 c = new CRC32();
        c.update(type.getBytes(StandardCharsets.ISO_8859_1));
        c.update(data);
        long v = c.getValue();
        return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /**
     * Set only around a profile's image in `payload`, and read by `image()`.
     */
    boolean keep;

    /**
     * Writes the colour count, the RGB triples, and the PNG CRC of that PLTE data.
     */
    void palette(List<?> colours) {
        byte[] plte = new byte[3 * colours.size()];
        for (int i = 0; i < colours.size(); i++) {
            int c = color(colours.get(i));
            plte[3 * i] = (byte) (c >> 16);
            plte[3 * i + 1] = (byte) (c >> 8);
            plte[3 * i + 2] = (byte) c;
        }
        out.pshort(colours.size());
        out.bytes(plte);
        out.bytes(chunkCrc("PLTE", plte));
    }

    /** ImageHolder (tag 90) payload: the PNG's IHDR, tRNS and IDAT pieces, then its palette as a type-33 object. */
    void image(Png p) {
        // The 13-byte IHDR: width, height, depth, colour type, then compression, filter and
        // interlace methods, all 0.
        Out ihdr = new Out();
        ihdr.i32(p.w);
        ihdr.i32(p.h);
        ihdr.u8(8);     // bit depth
        ihdr.u8(3);     // colour type 3: indexed (ImageHolder always writes a PLTE)
        ihdr.u8(0);
        ihdr.u8(0);
        ihdr.u8(0);
        byte[] ihdrData = ihdr.toByteArray();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // Each row is a filter byte followed by one palette index per pixel.
        for (int y = 0; y < p.h; y++) {
            raw.write(0);   // filter: none
            raw.write(p.pixels, y * p.w, p.w);
        }
        Deflater d = new Deflater(9);
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        byte[] idat = z.toByteArray();
        byte[] trns = null;
        if (p.alpha != null) {
            trns = new byte[p.alpha.length];
            for (int i = 0; i < trns.length; i++) trns[i] = (byte) p.alpha[i];
        }
        int t = trns == null ? 0 : trns.length;
        // 17 = IHDR data plus CRC; tRNS adds its bytes plus CRC; then 4 for the IDAT length, the
        // IDAT data and its CRC. An opaque image with 20 IDAT bytes gives 17 + 4 + 20 + 4 = 45.
        int n1 = 17 + (t > 0 ? t + 4 : 0) + 4 + idat.length + 4;
        out.i32(n1);
        out.pshort(p.palette.length);
        out.pshort(t);
        out.bool(keep);                   // persist: only a ProfileState's base keeps its data
        out.bytes(ihdrData);
        out.bytes(chunkCrc("IHDR", ihdrData));
        if (t > 0) {
            out.bytes(trns);
            out.bytes(chunkCrc("tRNS", trns));
        }
        out.i32(idat.length);
        out.bytes(idat);
        out.bytes(chunkCrc("IDAT", idat));
        byte[] plte = new byte[3 * p.palette.length];
        for (int i = 0; i < p.palette.length; i++) {
            plte[3 * i] = (byte) (p.palette[i] >> 16);
            plte[3 * i + 1] = (byte) (p.palette[i] >> 8);
            plte[3 * i + 2] = (byte) p.palette[i];
        }
        // Written directly rather than through `value`, so `pending` is raised here to keep object
        // numbering in step.
        out.pshort(0);                    // palette: a new object with the implied tag 33
        pending++;
        out.pshort(p.palette.length);
        out.bytes(plte);
        out.bytes(chunkCrc("PLTE", plte));
    }

    /** The characters every font holds: ASCII, Latin-1, Latin Extended-A, Cyrillic and common punctuation. */
    static TreeSet<Integer> charset() {
        TreeSet<Integer> s = new TreeSet<>();
        for (int c = 0x20; c < 0x7F; c++) s.add(c);
        for (int c = 0xA1; c < 0x180; c++) if (c != 0xAD) s.add(c);
        for (int c = 0x400; c < 0x460; c++) s.add(c);
        for (int c : new int[] {0x2013, 0x2014, 0x2018, 0x2019, 0x201A, 0x201C, 0x201D, 0x201E, 0x2022, 0x2026, 0x20AC, 0x2116})
            s.add(c);
        return s;
    }

    static final String FONT_DIR = "/usr/share/fonts/truetype/dejavu/";

    /**
     * LayerSet (tag 91) payload with everything inline: a KerningLayout (version 3, no kerning pairs) over
     * the glyphs of {@code face} at {@code px} pixels, rendered with java.awt into an indexed sheet of the
     * colour {@code rgb} (4 alpha levels), and a FrameSet on that sheet.
     */
    void font(String face, int px, int rgb, int extraLeading) {
        Font f;
        try {
            f = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_DIR + face + ".ttf")).deriveFont((float) px);
        } catch (Exception e) {
            System.err.println("GamelibPacker: " + face + ".ttf not found in " + FONT_DIR + ", using the logical SansSerif font");
            // The fallback keeps a bold style only when the face name contains "Bold".
            f = new Font("SansSerif", face.contains("Bold") ? Font.BOLD : Font.PLAIN, px);
        }
        // A 1×1 image exists only to obtain a Graphics for the metrics.
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
        FontMetrics fm = probe.createGraphics().getFontMetrics(f);
        // Line height is ascent plus descent, without the font's own leading.
        int ascent = fm.getAscent(), lineH = fm.getAscent() + fm.getDescent();
        int sheetW = 512;
        List<int[]> glyphs = new ArrayList<>();   // code, x, y, advance
        int x = 0, y = 0;
        // Glyphs fill rows of 512 pixels left to right; a glyph that would cross the edge starts a
        // new row. At advance 10, 51 glyphs fill x 0..509 and the next goes to x 0 one line lower.
        for (int c : charset()) {
            if (!f.canDisplay((char) c)) continue;
            // At least 1 pixel, so a zero-width glyph still gets a cell.
            int adv = Math.max(1, fm.charWidth((char) c));
            if (x + adv > sheetW) {
                x = 0;
                y += lineH;
            }
            glyphs.add(new int[] {c, x, y, adv});
            x += adv;
        }
        // The sheet ends one line below the top of the last row.
        int sheetH = y + lineH;
        BufferedImage img = new BufferedImage(sheetW, sheetH, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        g.setFont(f);
        for (int[] gl : glyphs) {
            // The clip keeps each glyph inside its own cell, so overhangs do not spill onto
            // neighbours.
            g.setClip(gl[1], gl[2], gl[3], lineH);
            g.drawString(String.valueOf((char) gl[0]), gl[1], gl[2] + ascent);
        }
        Png p = new Png();
        p.w = sheetW;
        p.h = sheetH;
        p.pixels = new byte[sheetW * sheetH];
        p.palette = new int[] {rgb, rgb, rgb, rgb, rgb};
        p.alpha = new int[] {0, 64, 128, 192, 255};
        byte[] gray = new byte[sheetW * sheetH];
        img.getRaster().getDataElements(0, 0, sheetW, sheetH, gray);
        // Maps grey 0..255 to palette indices 0..4, rounded: 0 → 0, 100 → 132 / 64 = 2, 255 → 287
        // / 64 = 4, which is opaque.
        for (int i = 0; i < gray.length; i++) p.pixels[i] = (byte) (((gray[i] & 0xFF) + 32) / 64);

        // The LayerSet's objects follow in order: the KerningLayout (tag 88), its glyph table, the
        // FrameSet (tag 93) referring back to that table, the sheet image (tag 90) with its
        // palette, and three null layers.
        out.pshort(0);
        out.u8(88);                       // drawable: KerningLayout
        pending++;
        out.pshort(0);                    // its glyph table, implied tag 52
        // The table's index is kept so the FrameSet can refer to it; the table is complete before
        // that reference is written.
        int table = pending++;
        out.pshort(glyphs.size());
        for (int[] gl : glyphs) {
            // srcX srcY srcW srcH dx dy advance code
            int[] rec = {gl[1], gl[2], gl[3], lineH, 0, 0, gl[3], gl[0]};
            for (int v : rec) out.pshort(v);
        }
        out.i32(0);
        // The bytes not set below stay 0.
        byte[] header = new byte[17];
        header[0] = 3;                    // version 3: no kerning pairs
        header[1] = 0;                    // kind: subtracted from a wrapped height
        // The line height is cut to one byte.
        header[2] = (byte) (lineH + extraLeading);  // line height
        header[3] = (byte) ascent;        // baseline
        out.bytes(header);
        out.pshort(0);
        out.u8(93);                       // graphic: FrameSet, its coords = the glyph table
        pending++;
        // Same handle arithmetic as `ref`: own index plus `depBase`.
        out.pshort(depBase + table);
        out.pshort(0);
        out.u8(90);
        pending++;
        // `image()` counts the palette object itself; the sheet was counted just above.
        image(p);
        out.pshort(1);                    // front, middle and back layers: none
        out.pshort(1);
        out.pshort(1);
    }

    /**
     * 8 kHz mono 8-bit PCM, 8 samples per millisecond: 250 ms gives 2000 samples of 0x80 (the
     * silent midpoint of unsigned samples) and 2044 bytes in all.
     */
    static byte[] silentWav(int ms) {
        int n = 8000 * ms / 1000;
        Out o = new Out();
        o.bytes("RIFF".getBytes(StandardCharsets.ISO_8859_1));
        // The RIFF size counts everything after this field: the 44-byte header minus 8, plus the
        // samples.
        le(o, 36 + n);
        o.bytes("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1));
        le(o, 16);
        o.u8(1); o.u8(0);                 // PCM
        o.u8(1); o.u8(0);                 // mono
        le(o, 8000);
        // The byte rate equals the sample rate because each sample is one byte.
        le(o, 8000);
        o.u8(1); o.u8(0);                 // block align
        o.u8(8); o.u8(0);                 // 8 bits
        o.bytes("data".getBytes(StandardCharsets.ISO_8859_1));
        le(o, n);
        for (int i = 0; i < n; i++) o.u8(0x80);
        return o.toByteArray();
    }

    /**
     * Little-endian, as the RIFF fields require, unlike `Out.i32`.
     */
    static void le(Out o, int v) {
        o.u8(v); o.u8(v >> 8); o.u8(v >> 16); o.u8(v >> 24);
    }
}
