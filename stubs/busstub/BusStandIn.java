// Plain stand-in for the bus devices (a device, not the real hardware): lights, RGB lights, fan and
// universal switches, curtains, AC panels and HVAC modules, floor heating, fresh air, the
// thermostatic mixer, air-quality sensors, energy modules, security modules and the music player.
// It listens on UDP 6000 of this machine (address reuse on, so it shares the port with the app),
// keeps what each control request sets per subnet/device/channel, and answers each read or control
// request with the reply opcode and payload the app's handler reads, always to 127.255.255.255:6000.
// Start it alone with `java -cp target/classes busstub.BusStandIn`, or in-process with start()/stop().
package busstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class BusStandIn {
    public static final int PORT = 6000;
    private static final byte[] BROADCAST = {127, (byte) 255, (byte) 255, (byte) 255};

    /** Readings of the room the devices report; tests may change them. */
    public volatile float roomTemperature = 25f;
    public volatile float outdoorTemperature = 18f;
    public volatile float humidity = 45.6f;
    public volatile int pm25 = 35;
    public volatile float tvoc = 0.3f;
    public volatile int co2 = 600;
    /** Dry contacts per security zone. */
    public volatile int sensorsPerZone = 4;
    /** The music player's library as "type/list/song" paths, in order. */
    public final List<String> library = new ArrayList<>(Arrays.asList(
            "Pop/Favourites/Song A", "Pop/Favourites/Song B", "Jazz/Evening/Song C"));

    /**
     * State per kind + subnet/device/channel (see state()). Kinds and their values:
     * level {level} (0x0031); rgb = the last 0xE45C payload; switch {state}; curtain {value};
     * panel = values by AC panel code (3 power, 4/7/8/19 setpoints, 5 fan, 6 mode); hvac = the
     * 13-byte 0x193A record; heat {tempMode, modeAndPower, mode, normal, day, night, leave, auto,
     * flushFlag, flushTime} by loop; freshair {power, fan, mode}; mixer {gear, target float bits,
     * power, current float bits}; energy {value}; zone {mode}; sensor {status} (channel =
     * zone*256+sensor); music {source, voice, status, playMode, type, list, song, updateState}.
     */
    private final Map<String, int[]> state = new HashMap<>();
    private final Map<String, List<int[]>> history = new HashMap<>();
    private final List<byte[]> frames = new ArrayList<>();
    private DatagramSocket socket;
    private Thread thread;
    private int sub, dev, toSub, toDev;

    public static void main(String[] args) throws Exception {
        BusStandIn bus = new BusStandIn().start();
        System.out.println("Bus stand-in on UDP " + PORT + ", replying to 127.255.255.255:" + PORT);
        bus.thread.join();
    }

    public synchronized BusStandIn start() throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.setBroadcast(true);
        socket.bind(new InetSocketAddress(PORT));
        thread = new Thread(this::loop, "BusStandIn");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() throws InterruptedException {
        socket.close();
        thread.join(1000);
    }

    /** The valid frames seen on the bus (whole datagrams, the last 10000), replies included. */
    public synchronized List<byte[]> frames() {
        return new ArrayList<>(frames);
    }

    /** The payloads of the frames seen with this opcode. */
    public synchronized List<byte[]> requests(int opcode) {
        List<byte[]> out = new ArrayList<>();
        for (byte[] f : frames) {
            if (((f[21] & 0xFF) << 8 | (f[22] & 0xFF)) == opcode) {
                out.add(Arrays.copyOfRange(f, 25, 16 + (f[16] & 0xFF) - 2));
            }
        }
        return out;
    }

    /** Adds an event, stamped now, to a security module's history: 1-6 a mode set, 7-19 an alarm. */
    public synchronized void logEvent(int sub, int dev, int zone, int event) {
        Calendar c = Calendar.getInstance();
        history.computeIfAbsent(sub + "/" + dev, k -> new ArrayList<>()).add(new int[]{zone,
                c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), event});
    }

    /** The live state array of one device channel, created with its default values. */
    public synchronized int[] state(String kind, int sub, int dev, int ch) {
        return state.computeIfAbsent(kind + "/" + sub + "/" + dev + "/" + ch, k -> initial(kind, ch));
    }

    private static int[] initial(String kind, int ch) {
        switch (kind) {
            case "panel": {
                int[] p = new int[20];
                p[4] = p[7] = p[8] = p[19] = 24;
                return p;
            }
            case "hvac": return new int[]{ch, 0, 0, 24, 24, 24, 24, 0, 0, 0, 0, 24, 0};
            case "heat": return new int[]{0, 0, 1, 20, 20, 20, 20, 0, 0, 0};
            case "mixer": return new int[]{5, Float.floatToIntBits(25f), 0, Float.floatToIntBits(25f)};
            case "zone": return new int[]{6};
            case "music": return new int[]{1, 40, 1, 1, 0, 0, 0, -1};
            case "rgb": return new int[]{ch, 0, 0xFE, 0, 0, 0, 0, 0, 0};
            default: return new int[4];
        }
    }

    private void loop() {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                byte[] f = Arrays.copyOf(packet.getData(), packet.getLength());
                int n = f.length > 16 ? f[16] & 0xFF : 0;
                if (f.length < 27 || (f[14] & 0xFF) != 0xAA || (f[15] & 0xFF) != 0xAA || n < 11 || 16 + n > f.length
                        || crc(f, 16, n - 2) != ((f[14 + n] & 0xFF) << 8 | (f[15 + n] & 0xFF))) {
                    continue;
                }
                synchronized (this) {
                    frames.add(Arrays.copyOf(f, 16 + n));
                    if (frames.size() > 10000) {
                        frames.remove(0);
                    }
                    toSub = f[17] & 0xFF;
                    toDev = f[18] & 0xFF;
                    sub = f[23] & 0xFF;
                    dev = f[24] & 0xFF;
                    answer((f[21] & 0xFF) << 8 | (f[22] & 0xFF), Arrays.copyOfRange(f, 25, 14 + n));
                }
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void answer(int op, byte[] p) throws IOException {
        int ch = p.length > 0 ? p[0] & 0xFF : 0;
        switch (op) {
            case 0x0031: // dimmer/relay channel: [ch, level, time hi, lo] -> [ch, 0xF8, level]
                state("level", sub, dev, ch)[0] = u(p, 1);
                reply(0x0032, ch, 0xF8, u(p, 1));
                break;
            case 0x0033: { // -> [n, level 1..n]
                int n = 12;
                for (String k : state.keySet()) {
                    if (k.startsWith("level/" + sub + "/" + dev + "/")) {
                        n = Math.max(n, Integer.parseInt(k.substring(k.lastIndexOf('/') + 1)));
                    }
                }
                int[] r = new int[n + 1];
                r[0] = n;
                for (int c = 1; c <= n; c++) {
                    r[c] = state("level", sub, dev, c)[0];
                }
                reply(0x0034, r);
                break;
            }
            case 0xE45C: { // RGB / colour temperature: the stored payload is echoed
                int[] r = ints(p);
                state.put("rgb/" + sub + "/" + dev + "/" + ch, r);
                state("level", sub, dev, ch)[0] = r[1];
                reply(0xE45D, r);
                break;
            }
            case 0xE472: {
                int[] r = state("rgb", sub, dev, ch).clone();
                r[1] = state("level", sub, dev, ch)[0];
                reply(0xE473, r);
                break;
            }
            case 0xE01C: // universal switch [n, state] -> [n, state]
                state("switch", sub, dev, ch)[0] = u(p, 1);
                reply(0xE01D, ch, u(p, 1));
                break;
            case 0xE018:
                reply(0xE019, ch, state("switch", sub, dev, ch)[0]);
                break;
            case 0xE3E0: { // curtain [ch, value]: 1 open / 2 close on a state channel, percent above 16
                int v = u(p, 1);
                state("curtain", sub, dev, ch)[0] = v;
                if (ch <= 16 && (v == 1 || v == 2)) {
                    state("curtain", sub, dev, ch + 16)[0] = v == 1 ? 100 : 0;
                }
                reply(0xE3E1, ch, v);
                break;
            }
            case 0xE3E2:
                reply(0xE3E3, ch, state("curtain", sub, dev, ch)[0]);
                break;
            case 0xE3D8: { // AC panel [code, value, object] -> same
                int obj = u(p, 2);
                state("panel", sub, dev, obj)[ch % 20] = u(p, 1);
                reply(0xE3D9, ch, u(p, 1), obj);
                break;
            }
            case 0xE3DA: { // [code, object] or [code, value, object] -> [code, value, object]
                int obj = u(p, p.length - 1);
                reply(0xE3DB, ch, state("panel", sub, dev, obj)[ch % 20], obj);
                break;
            }
            case 0x19AE: { // [object-1] -> 14 bytes
                int[] a = state("panel", sub, dev, ch + 1);
                reply(0x19AF, ch, a[3], a[4], a[7], a[8], a[19], 0, 0, 0, 0, a[6], a[5], 0, Math.round(roomTemperature));
                break;
            }
            case 0xE3E7: // [object] -> [object, temperature sign+magnitude]
                reply(0xE3E8, ch, signMagnitude(Math.round(roomTemperature)));
                break;
            case 0x193A: // HVAC: the 13-byte record, room temperature at [2]
                state.put("hvac/" + sub + "/" + dev + "/" + ch, Arrays.copyOf(ints(p), 13));
                reply(0x193B, hvac(ch));
                break;
            case 0x1938:
                reply(0x1939, hvac(ch));
                break;
            case 0x1C5C: { // heating module [loop, modeAndPower, tempMode, mode, 4 temps, flushFlag, flushTime]
                int[] h = state("heat", sub, dev, ch);
                h[0] = u(p, 2);
                h[1] = u(p, 1);
                h[2] = u(p, 3);
                for (int i = 0; i < 4; i++) {
                    h[3 + i] = u(p, 4 + i);
                }
                h[8] = u(p, 8);
                h[9] = u(p, 9);
                reply(0x1C5D, heatModule(ch));
                break;
            }
            case 0x1C5E:
                reply(0x1C5F, heatModule(ch));
                break;
            case 0x1946: { // heating panel [tempMode, modeAndPower, mode, 4 temps, loop]
                int loop = u(p, 7);
                int[] h = state("heat", sub, dev, loop);
                h[0] = u(p, 0);
                h[1] = u(p, 1);
                h[2] = u(p, 2);
                for (int i = 0; i < 4; i++) {
                    h[3 + i] = u(p, 3 + i);
                }
                reply(0x1947, 0xF8, h[0], power(h), h[2], h[3], h[4], h[5], h[6], 0, 0, 0, loop);
                break;
            }
            case 0x1944: { // [loop] -> 11 bytes, loop last
                int[] h = state("heat", sub, dev, ch);
                reply(0x1945, h[0], signMagnitude(Math.round(roomTemperature)), power(h), h[2], h[3], h[4], h[5], h[6], h[7], h[1], ch);
                break;
            }
            case 0x144A: { // fresh air [ch, power, fan, mode]
                int[] a = state("freshair", sub, dev, ch);
                a[0] = u(p, 1);
                a[1] = u(p, 2);
                a[2] = u(p, 3);
                reply(0x144B, freshAir(ch));
                break;
            }
            case 0x144C:
                reply(0x144D, freshAir(ch));
                break;
            case 0x6042: { // mixer [ch, 1, gear, float temperature]
                int[] m = state("mixer", sub, dev, ch);
                m[0] = u(p, 2);
                m[1] = m[3] = ByteBuffer.wrap(p, 3, 4).getInt();
                reply(0x6043, mixer(ch));
                break;
            }
            case 0x6040:
                reply(0x6041, mixer(ch));
                break;
            case 0xE440: { // air quality [type, loop] -> [type, loop, value hi, lo]
                int v = 0;
                if ((ch & 63) == 1) {
                    v = Math.round(Math.abs(roomTemperature) * 10) | (roomTemperature < 0 ? 0x8000 : 0);
                } else if ((ch & 63) == 5) {
                    v = Math.round(humidity * 10);
                } else if ((ch & 63) == 9) {
                    v = pm25;
                }
                reply(0xE441, ch, u(p, 1), v >> 8, v);
                break;
            }
            case 0x359F: { // energy [ch] -> [0xF8, 1, ch, 8 x 0, value (4 bytes)]
                int v = state("energy", sub, dev, ch)[0];
                reply(0x35A0, 0xF8, 1, ch, 0, 0, 0, 0, 0, 0, 0, 0, v >>> 24, v >> 16, v >> 8, v);
                break;
            }
            case 0x0104: // security zone mode [zone, mode]; each change is logged
                state("zone", sub, dev, ch)[0] = u(p, 1);
                logEvent(sub, dev, ch, u(p, 1));
                reply(0x0105, ch, u(p, 1));
                break;
            case 0x011E:
                reply(0x011F, ch, state("zone", sub, dev, ch)[0]);
                break;
            case 0x15E2: // [zone] -> [1, sensor count]
                reply(0x15E3, 1, sensorsPerZone);
                break;
            case 0x15E4: // [zone, sensor, 1] -> [zone, sensor, status, 0]
                reply(0x15E5, ch, u(p, 1), state("sensor", sub, dev, ch * 256 + u(p, 1))[0], 0);
                break;
            case 0x0138: { // -> [count hi, lo, start hi, lo]
                int n = history.getOrDefault(sub + "/" + dev, new ArrayList<>()).size();
                reply(0x0139, n >> 8, n, 0, 0);
                break;
            }
            case 0x013A: { // [..., start hi, lo, record hi, lo] -> [0xF8, 0, 0, zone, y, m, d, h, mi, s, 0, 0, event]
                List<int[]> list = history.getOrDefault(sub + "/" + dev, new ArrayList<>());
                int i = u(p, 8) * 256 + u(p, 9);
                if (i < 1 || i > list.size()) {
                    reply(0x013B, 0xF5);
                } else {
                    int[] r = list.get(i - 1);
                    reply(0x013B, 0xF8, 0, 0, r[0], r[1], r[2], r[3], r[4], r[5], r[6], 0, 0, r[7]);
                }
                break;
            }
            case 0x192E:
                music(new String(p, StandardCharsets.US_ASCII).trim());
                break;
            case 0x1970:
                musicList(new String(p, StandardCharsets.US_ASCII).trim());
                break;
        }
    }

    private int[] hvac(int obj) {
        int[] r = state("hvac", sub, dev, obj).clone();
        r[2] = Math.round(roomTemperature);
        return r;
    }

    private int[] heatModule(int loop) {
        int[] h = state("heat", sub, dev, loop);
        return new int[]{loop, h[1], h[0], h[2], h[3], h[4], h[5], h[6], h[7],
                signMagnitude(Math.round(roomTemperature)), power(h), 0, h[8], h[9]};
    }

    private static int power(int[] heat) {
        return (heat[1] & 0x0F) != 0 ? 1 : 0;
    }

    private byte[] freshAir(int ch) {
        int[] a = state("freshair", sub, dev, ch);
        return ByteBuffer.allocate(30).put(new byte[]{(byte) ch, (byte) a[0], (byte) a[1], (byte) a[2], (byte) 0xFC, 0})
                .putFloat(roomTemperature).putFloat(outdoorTemperature).putFloat(humidity)
                .putFloat(pm25).putFloat(tvoc).putFloat(co2).array();
    }

    private byte[] mixer(int ch) {
        int[] m = state("mixer", sub, dev, ch);
        return ByteBuffer.allocate(12).put(new byte[]{(byte) ch, 1, (byte) m[0]}).putInt(m[1])
                .put((byte) m[2]).putInt(m[3]).array();
    }

    // Music player, text protocol on 0x192E -> 0x192F: a 3-char prefix whose third char is the
    // source, the tag from byte 3, and for the DISPLINE texts UTF-16 ending in 0x00 0x03.
    private void music(String cmd) throws IOException {
        int[] m = state("music", sub, dev, 0);
        if (cmd.endsWith("STATUS?")) {
            musicInfo(m);
            musicVolume(m);
            musicLines(m);
        } else if (cmd.endsWith("PLAYMODE?")) {
            musicText(m, "DISPMODE,PLAYMD" + m[3]);
        } else if (cmd.endsWith("MODE+")) {
            m[3] = m[3] % 4 + 1;
            musicText(m, "DISPMODE,PLAYMD" + m[3]);
        } else if (cmd.endsWith("PLAYSTOP")) {
            m[2] = m[2] == 2 ? 3 : 2;
            musicInfo(m);
        } else if (cmd.endsWith("PREV") || cmd.endsWith("NEXT")) {
            int count = Math.max(1, songs(m).size());
            m[6] = (m[6] + (cmd.endsWith("NEXT") ? 1 : count - 1)) % count;
            m[2] = 2;
            musicLines(m);
            musicInfo(m);
        } else if (cmd.endsWith("UPDATELIST")) {
            m[7] = 1;
            musicText(m, "DISPUPDAT,UPDATE" + m[7]);
            m[7] = 2; // the rescan of the stand-in's library is done at once
            musicText(m, "DISPUPDAT,UPDATE" + m[7]);
        } else if (cmd.contains("SRC")) {
            m[0] = number(cmd.substring(cmd.indexOf("SRC") + 3));
            musicVolume(m);
            musicInfo(m);
        } else if (cmd.contains("VOL")) {
            m[1] = number(cmd.substring(cmd.indexOf("VOL") + 3));
            musicVolume(m);
        }
    }

    private void musicInfo(int[] m) throws IOException {
        musicText(m, "DISPINFO,DUR180,POS000,STATUS" + m[2]);
    }

    private void musicVolume(int[] m) throws IOException {
        reply(0x192F, ascii("#Z1,Z01,SRC" + m[0] + ",VOL" + m[1]));
    }

    private void musicText(int[] m, String text) throws IOException {
        reply(0x192F, ascii("#S" + m[0] + text));
    }

    private void musicLines(int[] m) throws IOException {
        List<String> types = children("");
        if (types.isEmpty()) {
            return;
        }
        String type = types.get(m[4] % types.size()) + "/";
        List<String> lists = children(type);
        String list = lists.get(m[5] % lists.size());
        List<String> songs = songs(m);
        String prefix = "#S" + m[0] + "DISPLINE";
        reply(0x192F, concat(ascii(prefix + "1,TEXT="), utf16((m[5] % lists.size() + 1) + "/" + lists.size())));
        reply(0x192F, concat(ascii(prefix + "2,="), utf16(list)));
        reply(0x192F, concat(ascii(prefix + "3,TEXT="), utf16((m[6] % songs.size() + 1) + "/" + songs.size())));
        reply(0x192F, concat(ascii(prefix + "4,="), utf16(songs.get(m[6] % songs.size()))));
    }

    private List<String> songs(int[] m) {
        List<String> types = children("");
        if (types.isEmpty()) {
            return types;
        }
        String type = types.get(m[4] % types.size()) + "/";
        List<String> lists = children(type);
        return children(type + lists.get(m[5] % lists.size()) + "/");
    }

    // Library walk on 0x1970 -> 0x1971: "*Z" zone(2) source(1) TYPE|LIST|SONG, 3-digit numbers,
    // then 1 = read or 2 = play. The reply repeats the numbers, adds a last-entry flag, two spare
    // bytes and the UTF-16 name.
    private void musicList(String cmd) throws IOException {
        if (!cmd.startsWith("*Z") || cmd.length() < 13) {
            return;
        }
        String kind = cmd.substring(5, 9);
        int levels = kind.equals("TYPE") ? 1 : kind.equals("LIST") ? 2 : kind.equals("SONG") ? 3 : 0;
        if (levels == 0 || cmd.length() < 10 + 3 * levels) {
            return;
        }
        String prefix = "";
        String name = null;
        boolean last = false;
        int[] index = new int[3];
        for (int l = 0; l < levels; l++) {
            index[l] = number(cmd.substring(9 + 3 * l, 12 + 3 * l)) - 1;
            List<String> names = children(prefix);
            if (index[l] < 0 || index[l] >= names.size()) {
                return;
            }
            name = names.get(index[l]);
            last = index[l] == names.size() - 1;
            prefix += name + "/";
        }
        if (levels == 3 && cmd.charAt(18) == '2') {
            int[] m = state("music", sub, dev, 0);
            m[0] = number(cmd.substring(4, 5));
            m[4] = index[0];
            m[5] = index[1];
            m[6] = index[2];
            m[2] = 2;
            musicLines(m);
            musicInfo(m);
            return;
        }
        reply(0x1971, concat(ascii(cmd.substring(0, 9 + 3 * levels).replaceFirst("^\\*", "#") + (last ? "1" : "0") + "  "), utf16(name)));
    }

    private List<String> children(String prefix) {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String path : library) {
            if (path.startsWith(prefix)) {
                names.add(path.substring(prefix.length()).split("/")[0]);
            }
        }
        return new ArrayList<>(names);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] utf16(String s) {
        return concat(s.getBytes(StandardCharsets.UTF_16BE), new byte[]{0x00, 0x03});
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static int signMagnitude(int t) {
        return t < 0 ? 0x80 | (-t & 0x7F) : t & 0x7F;
    }

    private static int u(byte[] p, int i) {
        return i >= 0 && i < p.length ? p[i] & 0xFF : 0;
    }

    private static int[] ints(byte[] p) {
        int[] r = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            r[i] = p[i] & 0xFF;
        }
        return r;
    }

    private void reply(int op, int... payload) throws IOException {
        byte[] b = new byte[payload.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) payload[i];
        }
        reply(op, b);
    }

    /** Sends a frame from the addressed device back to the requester, to 127.255.255.255:6000. */
    private void reply(int op, byte[] payload) throws IOException {
        int n = 11 + payload.length;
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(new byte[]{127, 0, 0, 1});
        f.write(ascii("HDLMIRACLE"));
        f.write(new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) n, (byte) sub, (byte) dev, 0, 0,
                (byte) (op >> 8), (byte) op, (byte) toSub, (byte) toDev});
        f.write(payload);
        f.write(new byte[2]);
        byte[] frame = f.toByteArray();
        int crc = crc(frame, 16, n - 2);
        frame[14 + n] = (byte) (crc >> 8);
        frame[15 + n] = (byte) crc;
        socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByAddress(BROADCAST), PORT));
    }

    /** CRC-16/CCITT-XMODEM (polynomial 0x1021, initial 0). */
    private static int crc(byte[] b, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
