/*
 * Checks that MessageCodec's encode and decode are inverses: each value set on a message must come
 * back equal after decoding into the same class. The cases cover non-ASCII and null strings, a
 * text of over 3000 characters, signed bytes at both ends of their range, negative numbers and
 * numbers beyond 16 bits, lists of Entry, messages nested in an Envelope, and an Envelope with
 * nothing set.
 */
package com.lannoria.network.webproxy.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lannoria.network.webproxy.MessageCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** What one side of the gateway writes, the other reads back field for field. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    /**
     * Builds an Entry through its fluent setters; the value may be null.
     */
    private static Entry entry(String key, String value) {
        Entry entry = new Entry();
        entry.key(key);
        entry.value(value);
        return entry;
    }

    /**
     * Encodes to the wire form and decodes straight back. The class is passed because decode needs
     * the target type.
     */
    private static <T extends BaseMessage> T roundTrip(T message, Class<T> type) throws Exception {
        return MessageCodec.decode(MessageCodec.encode(message), type);
    }

    @Test
    public void everyMessageSurvivesARoundTrip() throws Exception {
        // A non-ASCII key with a null value: the null must come back as null.
        Entry entry = roundTrip(entry("名", null), Entry.class);
        assertEquals("名", entry.key());
        assertNull(entry.value());

        Label label = new Label();
        label.text("label");
        assertEquals("label", roundTrip(label, Label.class).text());

        // The prefix is 28 characters, and the loop adds 10 at a time until the length reaches at
        // least 3000, that is 28 + 298 × 10 = 3008. The closing quote and brace then make 3010.
        StringBuilder body = new StringBuilder("{\"ret\":1,\"msg\":\"成功\",\"data\":\"");
        while (body.length() < 3000) body.append("0123456789");
        HttpResponse response = new HttpResponse();
        response.text(body.append("\"}").toString());
        // The append on the line above changed body itself, so body.toString() here is the full
        // 3010-character text.
        assertEquals(body.toString(), roundTrip(response, HttpResponse.class).text());

        Bundle bundle = new Bundle();
        bundle.params(Arrays.asList(entry("a", "1"), entry("b", "2")));
        bundle.body("text");
        // These values cover zero and both ends of a signed byte's range.
        bundle.bytes(new byte[]{0, -1, 127, -128});
        Bundle bundleBack = roundTrip(bundle, Bundle.class);
        assertEquals("b", bundleBack.params().get(1).key());
        assertEquals("2", bundleBack.params().get(1).value());
        assertEquals("text", bundleBack.body());
        assertArrayEquals(new byte[]{0, -1, 127, -128}, bundleBack.bytes());

        Profile profile = new Profile();
        profile.contract("first");
        profile.embed(7);
        profile.contrast(-3);
        profile.second("b");
        profile.fifth("g");
        // 40000 needs more than 16 signed bits and -1 is negative, so together they check the full
        // int range.
        profile.firstNumber(40000);
        profile.secondNumber(-1);
        profile.items(new java.util.ArrayList<>(Arrays.asList(entry("k", "v"))));
        Profile profileBack = roundTrip(profile, Profile.class);
        assertEquals("first", profileBack.contract());
        assertEquals(7, profileBack.embed());
        assertEquals(-3, profileBack.contrast());
        assertEquals("b", profileBack.second());
        assertEquals("g", profileBack.fifth());
        assertEquals(40000, profileBack.firstNumber());
        assertEquals(-1, profileBack.secondNumber());
        assertEquals("v", profileBack.items().get(0).value());

        Envelope envelope = new Envelope();
        envelope.method(1);
        envelope.host("127.0.0.1");
        envelope.path("/pay/user/login?quick=1");
        envelope.port(18080);
        envelope.edge(5);
        envelope.profile(profile);
        envelope.headers(Arrays.asList(entry("Content-Type", "text/plain")));
        envelope.payload(bundle);
        Envelope envelopeBack = roundTrip(envelope, Envelope.class);
        assertEquals(1, envelopeBack.method());
        assertEquals("127.0.0.1", envelopeBack.host());
        assertEquals("/pay/user/login?quick=1", envelopeBack.path());
        assertEquals(18080, envelopeBack.port());
        assertEquals(5, envelopeBack.edge());
        assertEquals(40000, envelopeBack.profile().firstNumber());
        assertEquals("text/plain", envelopeBack.headers().get(0).value());
        assertEquals("text", envelopeBack.payload().body());
        assertArrayEquals(new byte[]{0, -1, 127, -128}, envelopeBack.payload().bytes());

        // An Envelope with nothing set: nested messages that were never set come back null, and
        // port comes back as 80.
        Envelope bare = roundTrip(new Envelope(), Envelope.class);
        assertNull(bare.profile());
        assertNull(bare.payload());
        assertEquals(80, bare.port());
    }
}
