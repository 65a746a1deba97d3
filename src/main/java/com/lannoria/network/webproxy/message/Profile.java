/*
 * Holds a flat record of twenty-six strings, four ints and a list of entries, serialized to an
 * IoBuffer in one fixed sequence. encode writes the thirty scalar fields with write(...) and the
 * list as a count plus entries. decode reads each field back with readString or readInt to match
 * its type, then appends the entries to h. The single-letter fields are reached through accessors
 * with other names (first() to fifth(), firstNumber(), secondNumber(), items()), so an accessor's
 * name does not show where its field sits in the encoded order.
 */
package com.lannoria.network.webproxy.message;

import org.apache.mina.core.buffer.IoBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat record written field by field by encode(IoBuffer) and read back by decode(IoBuffer). Both walk
 * the same fixed order, so adding, removing or moving a field means changing both methods
 * together.
 */
public class Profile extends BaseMessage {
    /**
     * Declaration order differs from the encoded order: encode(IoBuffer) writes a, b, c and d only
     * after glow, so this list says nothing about the layout.
     */
    private String a;
    private String b;
    private String bitmap;
    private String blend;
    private String blur;
    private String button;
    private String c;
    private String contract;
    /**
     * This is one of the four int fields. Each must be read back with readInt in decode, since
     * every other scalar field uses readString.
     */
    private int contrast;
    private String coordinate;
    private String craquelue;
    private String crayon;
    private String crop;
    private String current;
    private String d;
    private String duplicate;
    private String effect;
    /**
     * Exposed as firstNumber(), and written after d and before f.
     */
    private int e;
    private String edge;
    private String emboss;
    private String enlarge;
    /**
     * Exposed as embed(), but written second, right after contract.
     */
    private int embed;
    private String fragment;
    /**
     * Exposed as secondNumber(), and read back with readInt just after e.
     */
    private int f;
    private String fresco;
    /**
     * Exposed as fifth(), although it is the seventh single-letter field and is written after f.
     */
    private String g;
    private String gamut;
    private String general;
    private String glass;
    private String glow;

    /**
     * Starts empty. encode(IoBuffer) calls size() on it directly, so it must not be null when
     * written.
     */
    private List<Entry> h = new ArrayList<>();

    public String contract() {
        return contract;
    }

    public void contract(String contract) {
        this.contract = contract;
    }

    public int embed() {
        return embed;
    }

    public void embed(int embed) {
        this.embed = embed;
    }

    public String button() {
        return button;
    }

    public void button(String button) {
        this.button = button;
    }

    public int contrast() {
        return contrast;
    }

    public void contrast(int contrast) {
        this.contrast = contrast;
    }

    public String edge() {
        return edge;
    }

    public void edge(String edge) {
        this.edge = edge;
    }

    public String bitmap() {
        return bitmap;
    }

    public void bitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String coordinate() {
        return coordinate;
    }

    public void coordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String craquelue() {
        return craquelue;
    }

    public void craquelue(String craquelue) {
        this.craquelue = craquelue;
    }

    public String crayon() {
        return crayon;
    }

    public void crayon(String crayon) {
        this.crayon = crayon;
    }

    public String crop() {
        return crop;
    }

    public void crop(String crop) {
        this.crop = crop;
    }

    public String current() {
        return current;
    }

    public void current(String current) {
        this.current = current;
    }

    public String blend() {
        return blend;
    }

    public void blend(String blend) {
        this.blend = blend;
    }

    public String blur() {
        return blur;
    }

    public void blur(String blur) {
        this.blur = blur;
    }

    public String duplicate() {
        return duplicate;
    }

    public void duplicate(String duplicate) {
        this.duplicate = duplicate;
    }

    public String effect() {
        return effect;
    }

    public void effect(String effect) {
        this.effect = effect;
    }

    public String emboss() {
        return emboss;
    }

    public void emboss(String emboss) {
        this.emboss = emboss;
    }

    public String enlarge() {
        return enlarge;
    }

    public void enlarge(String enlarge) {
        this.enlarge = enlarge;
    }

    public String fragment() {
        return fragment;
    }

    public void fragment(String fragment) {
        this.fragment = fragment;
    }

    public String fresco() {
        return fresco;
    }

    public void fresco(String fresco) {
        this.fresco = fresco;
    }

    public String gamut() {
        return gamut;
    }

    public void gamut(String gamut) {
        this.gamut = gamut;
    }

    public String general() {
        return general;
    }

    public void general(String general) {
        this.general = general;
    }

    public String glass() {
        return glass;
    }

    public void glass(String glass) {
        this.glass = glass;
    }

    public String glow() {
        return glow;
    }

    public void glow(String glow) {
        this.glow = glow;
    }

    /**
     * Reads field a, the first of the four strings written after glow.
     */
    public String first() {
        return a;
    }

    public void first(String a) {
        this.a = a;
    }

    public String second() {
        return b;
    }

    public void second(String b) {
        this.b = b;
    }

    public String third() {
        return c;
    }

    public void third(String c) {
        this.c = c;
    }

    public String fourth() {
        return d;
    }

    public void fourth(String d) {
        this.d = d;
    }

    /**
     * Returns e, an int, whereas first() to fourth() return strings.
     */
    public int firstNumber() {
        return e;
    }

    public void firstNumber(int e) {
        this.e = e;
    }

    public int secondNumber() {
        return f;
    }

    public void secondNumber(int f) {
        this.f = f;
    }

    public String fifth() {
        return g;
    }

    public void fifth(String g) {
        this.g = g;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in the next
     * encode(IoBuffer).
     */
    public List<Entry> items() {
        return h;
    }

    /**
     * Stores the caller's list as given, so entries later read by decode(IoBuffer) are appended to
     * that same list.
     */
    public void items(List<Entry> h) {
        this.h = h;
    }

    /**
     * Write order: contract, embed, button, contrast, then edge through glow, then a to d, e, f,
     * g, and last the entry count with its entries. decode(IoBuffer) must read in this order.
     */
    @Override
    public boolean encode(IoBuffer buffer) {
        // Strings and ints are interleaved here: contract and button are strings, and embed and
        // contrast are ints. Swapping two neighbours therefore changes which type is expected at
        // each position.
        write(buffer, contract);
        write(buffer, embed);
        write(buffer, button);
        write(buffer, contrast);
        write(buffer, edge);
        write(buffer, bitmap);
        write(buffer, coordinate);
        write(buffer, craquelue);
        write(buffer, crayon);
        write(buffer, crop);
        write(buffer, current);
        write(buffer, blend);
        write(buffer, blur);
        write(buffer, duplicate);
        write(buffer, effect);
        write(buffer, emboss);
        write(buffer, enlarge);
        write(buffer, fragment);
        write(buffer, fresco);
        write(buffer, gamut);
        write(buffer, general);
        write(buffer, glass);
        write(buffer, glow);
        // The single-letter fields follow glow: four strings, then two ints, then one more string.
        write(buffer, a);
        write(buffer, b);
        write(buffer, c);
        write(buffer, d);
        write(buffer, e);
        write(buffer, f);
        write(buffer, g);

        // The entry count goes before the entries, and the reader takes it back with
        // readCount(buffer) as a short.
        writeCount(buffer, h.size());
        // Entries go out in list order right after the count, e.g. count 2, then the first entry,
        // then the second.
        for (Entry ec : h) {
            write(buffer, ec);
        }

        return true;
    }

    /**
     * Reads in the exact order encode(IoBuffer) writes. The int fields embed, contrast, e and f use
     * readInt(buffer), and the strings use readString(buffer).
     */
    @Override
    public boolean decode(IoBuffer buffer) {
        // Each assignment must use the reader that matches the type written at that position.
        // Reading an int slot with readString would misalign every field after it.
        contract = readString(buffer);
        embed = readInt(buffer);
        button = readString(buffer);
        contrast = readInt(buffer);
        edge = readString(buffer);
        bitmap = readString(buffer);
        coordinate = readString(buffer);
        craquelue = readString(buffer);
        crayon = readString(buffer);
        crop = readString(buffer);
        current = readString(buffer);
        blend = readString(buffer);
        blur = readString(buffer);
        duplicate = readString(buffer);
        effect = readString(buffer);
        emboss = readString(buffer);
        enlarge = readString(buffer);
        fragment = readString(buffer);
        fresco = readString(buffer);
        gamut = readString(buffer);
        general = readString(buffer);
        glass = readString(buffer);
        glow = readString(buffer);
        // Four strings a to d, then the ints e and f, then g, mirroring the write sequence after
        // glow.
        a = readString(buffer);
        b = readString(buffer);
        c = readString(buffer);
        d = readString(buffer);
        e = readInt(buffer);
        f = readInt(buffer);
        g = readString(buffer);

        // A count of zero or less skips the loop and leaves h as it was.
        short packageCount = readCount(buffer);
        for (int i = 0; i < packageCount; i++) {
            // Entries are appended to the current h rather than to a new list, so any entries held
            // before decode stay in front of the decoded ones. If h was set to null through
            // items(List), add throws a NullPointerException.
            h.add(readMessage(buffer, Entry.class));
        }
        return true;
    }
}
