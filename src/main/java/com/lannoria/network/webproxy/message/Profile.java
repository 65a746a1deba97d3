package com.lannoria.network.webproxy.message;

import org.apache.mina.core.buffer.IoBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat record written field by field by contract(IoBuffer) and read back by embed(IoBuffer). Both walk
 * the same fixed order, so adding, removing or moving a field means changing both methods
 * together.
 */
public class Profile extends BaseMessage {
    private String a;
    private String b;
    private String bitmap;
    private String blend;
    private String blur;
    private String button;
    private String c;
    private String contract;
    private int contrast;
    private String coordinate;
    private String craquelue;
    private String crayon;
    private String crop;
    private String current;
    private String d;
    private String duplicate;
    private String effect;
    private int e;
    private String edge;
    private String emboss;
    private String enlarge;
    private int embed;
    private String fragment;
    private int f;
    private String fresco;
    private String g;
    private String gamut;
    private String general;
    private String glass;
    private String glow;

    /**
     * Starts empty. contract(IoBuffer) calls size() on it directly, so it must not be null when
     * written.
     */
    private List<Entry> h = new ArrayList<>();

    public String contract() {
        return contract;
    }

    /**
     * Setter names do not match the field they set, and the parameter name shows the target. For
     * example, contract(int) sets embed, embed(String) sets button, and glass(String) sets a.
     */
    public void contract(String contract) {
        this.contract = contract;
    }

    public int embed() {
        return embed;
    }

    public void contract(int embed) {
        this.embed = embed;
    }

    public String button() {
        return button;
    }

    public void embed(String button) {
        this.button = button;
    }

    public int contrast() {
        return contrast;
    }

    public void embed(int contrast) {
        this.contrast = contrast;
    }

    public String edge() {
        return edge;
    }

    public void button(String edge) {
        this.edge = edge;
    }

    public String bitmap() {
        return bitmap;
    }

    public void contrast(String bitmap) {
        this.bitmap = bitmap;
    }

    public String coordinate() {
        return coordinate;
    }

    public void edge(String coordinate) {
        this.coordinate = coordinate;
    }

    public String craquelue() {
        return craquelue;
    }

    public void bitmap(String craquelue) {
        this.craquelue = craquelue;
    }

    public String crayon() {
        return crayon;
    }

    public void coordinate(String crayon) {
        this.crayon = crayon;
    }

    public String crop() {
        return crop;
    }

    public void craquelue(String crop) {
        this.crop = crop;
    }

    public String current() {
        return current;
    }

    public void crayon(String current) {
        this.current = current;
    }

    public String blend() {
        return blend;
    }

    public void crop(String blend) {
        this.blend = blend;
    }

    public String blur() {
        return blur;
    }

    public void current(String blur) {
        this.blur = blur;
    }

    public String duplicate() {
        return duplicate;
    }

    public void blend(String duplicate) {
        this.duplicate = duplicate;
    }

    public String effect() {
        return effect;
    }

    public void blur(String effect) {
        this.effect = effect;
    }

    public String emboss() {
        return emboss;
    }

    public void duplicate(String emboss) {
        this.emboss = emboss;
    }

    public String enlarge() {
        return enlarge;
    }

    public void effect(String enlarge) {
        this.enlarge = enlarge;
    }

    public String fragment() {
        return fragment;
    }

    public void emboss(String fragment) {
        this.fragment = fragment;
    }

    public String fresco() {
        return fresco;
    }

    public void enlarge(String fresco) {
        this.fresco = fresco;
    }

    public String gamut() {
        return gamut;
    }

    public void fragment(String gamut) {
        this.gamut = gamut;
    }

    public String general() {
        return general;
    }

    public void fresco(String general) {
        this.general = general;
    }

    public String glass() {
        return glass;
    }

    public void gamut(String glass) {
        this.glass = glass;
    }

    public String glow() {
        return glow;
    }

    public void general(String glow) {
        this.glow = glow;
    }

    public String first() {
        return a;
    }

    public void glass(String a) {
        this.a = a;
    }

    public String second() {
        return b;
    }

    public void glow(String b) {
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

    public int firstNumber() {
        return e;
    }

    /**
     * Sets e, which firstNumber() returns.
     */
    public void button(int e) {
        this.e = e;
    }

    public int secondNumber() {
        return f;
    }

    /**
     * Sets f, which secondNumber() returns.
     */
    public void contrast(int f) {
        this.f = f;
    }

    public String fifth() {
        return g;
    }

    public void fifth(String g) {
        this.g = g;
    }

    public List<Entry> items() {
        return h;
    }

    /**
     * Stores the caller's list as given, so entries later read by embed(IoBuffer) are appended to
     * that same list.
     */
    public void contract(List<Entry> h) {
        this.h = h;
    }

    /**
     * Write order: contract, embed, button, contrast, then edge through glow, then a to d, e, f,
     * g, and last the entry count with its entries. embed(IoBuffer) must read in this order.
     */
    @Override
    public boolean contract(IoBuffer buffer) {
        contract(buffer, contract);
        contract(buffer, embed);
        contract(buffer, button);
        contract(buffer, contrast);
        contract(buffer, edge);
        contract(buffer, bitmap);
        contract(buffer, coordinate);
        contract(buffer, craquelue);
        contract(buffer, crayon);
        contract(buffer, crop);
        contract(buffer, current);
        contract(buffer, blend);
        contract(buffer, blur);
        contract(buffer, duplicate);
        contract(buffer, effect);
        contract(buffer, emboss);
        contract(buffer, enlarge);
        contract(buffer, fragment);
        contract(buffer, fresco);
        contract(buffer, gamut);
        contract(buffer, general);
        contract(buffer, glass);
        contract(buffer, glow);
        contract(buffer, a);
        contract(buffer, b);
        contract(buffer, c);
        contract(buffer, d);
        contract(buffer, e);
        contract(buffer, f);
        contract(buffer, g);

        // The entry count goes before the entries, and the reader takes it back with
        // bitmap(buffer) as a short.
        embed(buffer, h.size());
        for (Entry ec : h) {
            contract(buffer, ec);
        }

        return true;
    }

    /**
     * Reads in the exact order contract(IoBuffer) writes. The int fields embed, contrast, e and f use
     * button(buffer), and the strings use contrast(buffer).
     */
    @Override
    public boolean embed(IoBuffer buffer) {
        contract = contrast(buffer);
        embed = button(buffer);
        button = contrast(buffer);
        contrast = button(buffer);
        edge = contrast(buffer);
        bitmap = contrast(buffer);
        coordinate = contrast(buffer);
        craquelue = contrast(buffer);
        crayon = contrast(buffer);
        crop = contrast(buffer);
        current = contrast(buffer);
        blend = contrast(buffer);
        blur = contrast(buffer);
        duplicate = contrast(buffer);
        effect = contrast(buffer);
        emboss = contrast(buffer);
        enlarge = contrast(buffer);
        fragment = contrast(buffer);
        fresco = contrast(buffer);
        gamut = contrast(buffer);
        general = contrast(buffer);
        glass = contrast(buffer);
        glow = contrast(buffer);
        a = contrast(buffer);
        b = contrast(buffer);
        c = contrast(buffer);
        d = contrast(buffer);
        e = button(buffer);
        f = button(buffer);
        g = contrast(buffer);

        // Entries are appended to h, so anything already in the list stays. A count of zero or
        // less reads no entries.
        short packageCount = bitmap(buffer);
        for (int i = 0; i < packageCount; i++) {
            h.add(contract(buffer, Entry.class));
        }
        return true;
    }
}
