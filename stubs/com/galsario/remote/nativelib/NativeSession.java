package com.galsario.remote.nativelib;

import com.galsario.remote.JNILib2;
import com.galsario.remote.audio.AudioClient;
import com.galsario.remote.audio.AudioClientJniImpl;
import com.galsario.remote.audio.AudioFormat;
import com.galsario.remote.bean.BenchmarkBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.bean.SessionMessage;
import com.galsario.remote.bean.SessionCmdBean;
import com.galsario.remote.clipboard.SessionClipData;
import com.galsario.remote.filemanager.LocalFolderFileClient;
import com.galsario.remote.session.builder.SessionBuilder;
import com.galsario.remote.video.VideoFormat;
import com.galsario.remote.video.VideoSinkJniImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the native library behind JNILib2 (see ShadowJNILib2): one connection
 * to a remote computer. It authenticates, streams, and reports each outcome back through
 * JNILib2's callbacks from its own thread, as the library's threads do; a clip the computer copies ("CLIP text") goes to the Java side.
 */
class NativeSession {
    /** Builder states the library reports: the authentication failed, succeeded, or no link. */
    static final int BUILDER_AUTH_FAILED = 4;
    static final int BUILDER_AUTH_DONE = 6;
    static final int BUILDER_NO_LINK = 9;
    /** The socket error reported when the computer cannot be reached (ECONNREFUSED). */
    static final int SOCKET_REFUSED = 111;
    /** A key frame's buffer flag, and how often one comes. */
    static final int KEY_FRAME = 1;
    static final int KEY_FRAME_INTERVAL = 20;

    private final JNILib2 lib;
    private final long id;
    private final String host;
    private final int port;
    private Socket socket;
    private OutputStream out;
    private BufferedReader in;
    private volatile boolean closing;
    /** Set once the computer accepted the key: the link then carries a session. */
    private volatile boolean added;
    private int width;
    private int height;
    /** The audio clients the Java side opened, by stream; the sound's last format and time (ms). */
    private final Map<Integer, AudioClientJniImpl> audioClients = new ConcurrentHashMap<>();
    private AudioFormat audioFormat;
    private long audioPts;
    /**
     * What arrived since the session's figures were last taken (frames, video and sound bytes),
     * when they were taken (System.nanoTime), and the last round trip to the computer (ms, -1
     * before its first answer).
     */
    private int frames;
    private long videoBytes;
    private long audioBytes;
    private long sampledAt = System.nanoTime();
    private volatile int roundTrip = -1;
    /** Set for a file-transfer session, whose file channel the library opens once it is added. */
    private volatile boolean files;

    NativeSession(JNILib2 lib, long id, String host, int port) {
        this.lib = lib;
        this.id = id;
        this.host = host;
        this.port = port;
    }

    static String hex(byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
        }
        return sb.toString();
    }

    /**
     * Connects if needed and sends the key; the verdict arrives through onBuilderStatusChanged.
     */
    void authenticate(byte[] authKey) {
        start(() -> {
            final ServerInfoBean info = new ServerInfoBean();
            info.id = id;
            try {
                if (socket == null) {
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    out = socket.getOutputStream();
                    in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                }
                send("AUTH " + hex(authKey));
                final String reply = in.readLine();
                if (reply != null && reply.startsWith("OK ")) {
                    final String[] parts = reply.split(" ");
                    width = Integer.parseInt(parts[1]);
                    height = Integer.parseInt(parts[2]);
                    info.width = width;
                    info.height = height;
                    // The computer's feature flags (hex), when it names them.
                    info.featAr = parts.length > 3 ? parts[3] : null;
                    added = true;
                    if (files) {
                        openFileChannel();
                    }
                    lib.onBuilderStatusChanged(id, BUILDER_AUTH_DONE, SessionBuilder.AuthInfo.BUILDER_ERROR_NONE.ordinal(), info, null);
                    lib.onSessionAdd(id, info);
                } else {
                    info.ack = 1;
                    lib.onBuilderStatusChanged(id, BUILDER_AUTH_FAILED, SessionBuilder.AuthInfo.BUILDER_ERROR_AUTH.ordinal(), info, null);
                }
            } catch (IOException e) {
                info.socketErr = SOCKET_REFUSED;
                lib.onBuilderStatusChanged(id, BUILDER_NO_LINK, SessionBuilder.AuthInfo.BUILDER_ERROR_SOCKET.ordinal(), info, null);
            }
        });
    }

    /**
     * Starts the stream: the session is connected, then each frame goes to the video client, the
     * key frames with the screen size, each command to the Java side; the computer hanging up
     * disconnects the session.
     */
    void startStream() {
        start(() -> {
            try {
                send("START");
                lib.onSessionStatusChanged(id, JNILib2.SessionState.CONNECTED, 0, 0);
                final VideoSinkJniImpl sink = videoClient();
                String line;
                long pts = 0;
                int frames = 0;
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("FRAME ") && sink != null) {
                        final byte[] frame = line.substring(6).getBytes(StandardCharsets.UTF_8);
                        // Every twentieth frame is a key frame; like an encoded stream's, it
                        // carries the format, so a player that joins late learns the size.
                        final boolean key = frames++ % KEY_FRAME_INTERVAL == 0;
                        if (key) {
                            sink.onFormat(0, new VideoFormat(width, height, 0));
                        }
                        sink.onData(0, ByteBuffer.wrap(frame), 0, frame.length, key ? KEY_FRAME : 0, pts);
                        pts += 50_000;
                        received(frame.length, 0);
                    } else if (line.startsWith("CHAT ")) {
                        callback("handleSessionDataChat", line.substring(5).getBytes(StandardCharsets.UTF_8));
                    } else if (line.startsWith("CMPT ")) {
                        callback("handleSessionDataCmpt", line.substring(5).getBytes(StandardCharsets.UTF_8));
                    } else if (line.startsWith("DISPLAYS ")) {
                        dataPush(SessionMessage.MessageType.DISPLAY_LIST.ordinal(), line.substring(9).getBytes(StandardCharsets.UTF_8));
                    } else if (line.startsWith("SETTINGS ")) {
                        dataPush(SessionMessage.MessageType.SRS_SETTINGS.ordinal(), line.substring(9).getBytes(StandardCharsets.UTF_8));
                    } else if (line.startsWith("CMD ")) {
                        final String[] parts = line.split(" ", -1);
                        final SessionCmdBean bean = new SessionCmdBean().setMsgType(Short.parseShort(parts[1])).setWparam(Integer.parseInt(parts[2]));
                        if (parts.length > 5) {
                            // "CMD type wparam plugin lparam hex": a plugin's command with its payload
                            final byte[] payload = new java.math.BigInteger("01" + parts[5], 16).toByteArray();
                            bean.setPluginId(Short.parseShort(parts[3])).setLparam(Integer.parseInt(parts[4]))
                                    .setRes(java.util.Arrays.copyOfRange(payload, 1, payload.length));
                        }
                        command(bean);
                    } else if (line.startsWith("AUDIO ")) {
                        audio(line.split(" "));
                    } else if (line.startsWith("VIDEO ") && sink != null) {
                        // An encoded frame ("VIDEO key base64"); a key frame carries the format.
                        final String[] v = line.split(" ");
                        final byte[] frame = Base64.getDecoder().decode(v[2]);
                        if (v[1].equals("1")) {
                            sink.onFormat(0, new VideoFormat(width, height, 0));
                        }
                        sink.onData(0, ByteBuffer.wrap(frame), 0, frame.length, v[1].equals("1") ? KEY_FRAME : 0, pts);
                        pts += 50_000;
                        received(frame.length, 0);
                    } else if (line.startsWith("CLIP ")) {
                        clipboard(line.substring(5));
                    } else if (line.startsWith("PONG ")) {
                        // The computer's answer to a PING: the round trip in whole ms, rounded up.
                        roundTrip = (int) ((System.nanoTime() - Long.parseLong(line.substring(5)) + 999_999) / 1_000_000);
                    }
                }
            } catch (IOException ignored) {
                // the link broke
            }
            lib.onSessionStatusChanged(id, JNILib2.SessionState.DISCONNECTED, 0, 0);
        });
    }

    /**
     * The library asks the Java side for the session's video client (JNILib2.createVideoClient).
     */
    private VideoSinkJniImpl videoClient() {
        try {
            final Method m = JNILib2.class.getDeclaredMethod("createVideoClient", long.class);
            m.setAccessible(true);
            return (VideoSinkJniImpl) m.invoke(lib, id);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The library asks the Java side for the sink of an audio stream it opens
     * (JNILib2.createAudioClient) and delivers that stream to it until the stream is closed.
     */
    void openAudio(int stream) {
        try {
            final Method m = JNILib2.class.getDeclaredMethod("createAudioClient", long.class, int.class);
            m.setAccessible(true);
            audioFormat = null;
            audioClients.put(stream, (AudioClientJniImpl) m.invoke(lib, id, stream));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void closeAudio(int stream) {
        audioClients.remove(stream);
    }

    /**
     * A packet of the computer's sound ("AUDIO codec rate bits samples channels base64 [bitrate]") goes to
     * the sound stream's client, after its format whenever that changes; with no client it is
     * dropped.
     */
    private void audio(String[] a) {
        final AudioClientJniImpl client = audioClients.get(AudioClient.AUDIO);
        if (client == null) {
            return;
        }
        final AudioFormat format = new AudioFormat(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5]), Integer.parseInt(a[1]), a.length > 7 ? Integer.parseInt(a[7]) : 0);
        if (!format.equals(audioFormat)) {
            audioFormat = format;
            client.onFormat(format);
        }
        final byte[] packet = Base64.getDecoder().decode(a[6]);
        client.onData(ByteBuffer.wrap(packet), 0, packet.length, 0, audioPts);
        received(0, packet.length);
        audioPts += format.frameSize * 1000L / format.sampleRate;
    }

    private synchronized void received(int video, int audio) {
        if (video > 0) {
            frames++;
        }
        videoBytes += video;
        audioBytes += audio;
    }

    /**
     * The session's figures since they were last taken: frames a second, video and sound bytes a
     * second, and the last round trip; then the computer is asked for the next one ("PING time",
     * which it answers with "PONG time").
     */
    synchronized void benchmark(BenchmarkBean bean) {
        final long now = System.nanoTime();
        final long ms = Math.max(1, (now - sampledAt) / 1_000_000);
        bean.fps.value = (int) (frames * 1000L / ms);
        bean.bps.value = (int) (videoBytes * 1000 / ms);
        bean.audioBps.value = (int) (audioBytes * 1000 / ms);
        bean.ping.value = roundTrip;
        frames = 0;
        videoBytes = 0;
        audioBytes = 0;
        sampledAt = now;
        sendInput("PING " + now);
    }

    /**
     * Calls one of JNILib2's private (long, byte[]) data callbacks, as the library does.
     */
    private void callback(String name, byte[] data) {
        try {
            final Method m = JNILib2.class.getDeclaredMethod(name, long.class, byte[].class);
            m.setAccessible(true);
            m.invoke(lib, id, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The library pushes a data message of the session to the Java side (handleSessionDataPush).
     */
    private void dataPush(int type, byte[] data) {
        try {
            final Method m = JNILib2.class.getDeclaredMethod("handleSessionDataPush", long.class, int.class, byte[].class);
            m.setAccessible(true);
            m.invoke(lib, id, type, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void withFiles() {
        files = true;
    }

    /**
     * The library opens the session's file channel to the folder that the computer shares and
     * hands its file client to the Java side, as JNILib2.createFileClient does: registered with
     * JNILib2's listener under the session's id.
     */
    private void openFileChannel() throws IOException {
        send("FILES");
        final String reply = in.readLine();
        if (reply == null || reply.length() <= 6) {
            return;
        }
        final File folder = new File(reply.substring(6));
        try {
            final Field f = JNILib2.class.getDeclaredField("listener");
            f.setAccessible(true);
            ((JNILib2.SessionEventListener) f.get(lib)).registerFileClient(id, new LocalFolderFileClient(folder, folder.getName()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A clip copied on the computer: the library asks the Java side whether it takes the clip's
     * formats (onClipboard2Description, text 1 << 0, under the clip's time), and if it does (an
     * answer of 0 or more) hands it the clip (handleSessionClipboard2).
     */
    private void clipboard(String text) {
        try {
            final long time = System.currentTimeMillis();
            final Method ask = JNILib2.class.getDeclaredMethod("onClipboard2Description", long.class, long.class, int.class);
            ask.setAccessible(true);
            if ((Integer) ask.invoke(lib, id, time, 1) >= 0) {
                final Method m = JNILib2.class.getDeclaredMethod("handleSessionClipboard2", long.class, long.class, SessionClipData[].class);
                m.setAccessible(true);
                m.invoke(lib, id, time, new SessionClipData[] {SessionClipData.newTextClip(text)});
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The library hands a command from the computer to the Java side (JNILib2.handleSessionCommand).
     */
    private void command(SessionCmdBean bean) {
        try {
            final Method m = JNILib2.class.getDeclaredMethod("handleSessionCommand", long.class, SessionCmdBean.class);
            m.setAccessible(true);
            m.invoke(lib, id, bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends an input event line to the computer; dropped while there is no link.
     */
    void sendInput(String line) {
        try {
            if (out != null) {
                send(line);
            }
        } catch (IOException ignored) {
            // the link broke; the event is lost, as on a dead link
        }
    }

    boolean isAdded() {
        return added;
    }

    void close() {
        if (closing) {
            return;
        }
        closing = true;
        try {
            if (out != null) {
                send("BYE");
            }
        } catch (IOException ignored) {
            // already gone
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    private synchronized void send(String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void start(Runnable r) {
        final Thread t = new Thread(r, "NativeSession-" + id);
        t.setDaemon(true);
        t.start();
    }
}
