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

    private static Entry entry(String key, String value) {
        Entry entry = new Entry();
        entry.contract(key);
        entry.embed(value);
        return entry;
    }

    private static <T extends BaseMessage> T roundTrip(T message, Class<T> type) throws Exception {
        return MessageCodec.decode(MessageCodec.encode(message), type);
    }

    @Test
    public void everyMessageSurvivesARoundTrip() throws Exception {
        Entry entry = roundTrip(entry("名", null), Entry.class);
        assertEquals("名", entry.contract());
        assertNull(entry.embed());

        Label label = new Label();
        label.contract("label");
        assertEquals("label", roundTrip(label, Label.class).contract());

        StringBuilder body = new StringBuilder("{\"ret\":1,\"msg\":\"成功\",\"data\":\"");
        while (body.length() < 3000) body.append("0123456789");
        HttpResponse response = new HttpResponse();
        response.contract(body.append("\"}").toString());
        assertEquals(body.toString(), roundTrip(response, HttpResponse.class).contract());

        Bundle bundle = new Bundle();
        bundle.contract(Arrays.asList(entry("a", "1"), entry("b", "2")));
        bundle.contract("text");
        bundle.contract(new byte[]{0, -1, 127, -128});
        Bundle bundleBack = roundTrip(bundle, Bundle.class);
        assertEquals("b", bundleBack.contract().get(1).contract());
        assertEquals("2", bundleBack.contract().get(1).embed());
        assertEquals("text", bundleBack.embed());
        assertArrayEquals(new byte[]{0, -1, 127, -128}, bundleBack.button());

        Profile profile = new Profile();
        profile.contract("first");
        profile.contract(7);
        profile.embed(-3);
        profile.glow("b");
        profile.fifth("g");
        profile.button(40000);
        profile.contrast(-1);
        profile.contract(new java.util.ArrayList<>(Arrays.asList(entry("k", "v"))));
        Profile profileBack = roundTrip(profile, Profile.class);
        assertEquals("first", profileBack.contract());
        assertEquals(7, profileBack.embed());
        assertEquals(-3, profileBack.contrast());
        assertEquals("b", profileBack.second());
        assertEquals("g", profileBack.fifth());
        assertEquals(40000, profileBack.firstNumber());
        assertEquals(-1, profileBack.secondNumber());
        assertEquals("v", profileBack.items().get(0).embed());

        Envelope envelope = new Envelope();
        envelope.contract(1);
        envelope.contract("127.0.0.1");
        envelope.embed("/pay/user/login?quick=1");
        envelope.embed(18080);
        envelope.button(5);
        envelope.contract(profile);
        envelope.contract(Arrays.asList(entry("Content-Type", "text/plain")));
        envelope.contract(bundle);
        Envelope envelopeBack = roundTrip(envelope, Envelope.class);
        assertEquals(1, envelopeBack.contract());
        assertEquals("127.0.0.1", envelopeBack.embed());
        assertEquals("/pay/user/login?quick=1", envelopeBack.button());
        assertEquals(18080, envelopeBack.contrast());
        assertEquals(5, envelopeBack.edge());
        assertEquals(40000, envelopeBack.bitmap().firstNumber());
        assertEquals("text/plain", envelopeBack.coordinate().get(0).embed());
        assertEquals("text", envelopeBack.craquelue().embed());
        assertArrayEquals(new byte[]{0, -1, 127, -128}, envelopeBack.craquelue().button());

        Envelope bare = roundTrip(new Envelope(), Envelope.class);
        assertNull(bare.bitmap());
        assertNull(bare.craquelue());
        assertEquals(80, bare.contrast());
    }
}
