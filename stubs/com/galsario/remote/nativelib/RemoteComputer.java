package com.galsario.remote.nativelib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the remote computer that a session connects to: a small server on 127.0.0.1 that
 * checks the client's authentication key against the one it accepts, then streams numbered
 * frames of a screen of the given size until the client says goodbye or the computer hangs up.
 * Lines of text over TCP: "AUTH hex" gets "OK width height" (then its feature flags in hex, once
 * a test gives them: setFeatures) or "DENIED"; "START" starts the
 * "FRAME n" lines; "MOUSE id x y" and "KEY id key state" are input events and "CHAT text" a chat
 * line, which the computer records; it sends its own chat as "CHAT text" (say); "CMD plugin type wparam lparam"
 * is a session command (followed by its payload in hex when it has one), which it records and, for the desktop command SET_FPS (type 2), applies
 * by answering "SETTINGS {"Fps":rate}"; "BYE" ends.
 * It sends session commands itself as "CMD type wparam", or a plugin's command with its lparam
 * and payload as "CMD type wparam plugin lparam hex" (command).
 * Its sound goes out as "AUDIO codec rate bits samples channels base64 [bitrate]" (play);
 * "AUDIOFORMAT codec rate bits samples channels bitrate" switches it to that format, which it
 * records with the commands and answers with an empty packet in it.
 * An encoded frame goes out as "VIDEO key base64" (show).
 * Text copied on it goes out as "CLIP text" (copy), and "CLIP text" from the phone is recorded
 * with the input. A command line's command "CMPT json" is recorded with the commands; its output
 * goes out as "CMPT line" (print).
 * "PING n" is answered at once with "PONG n" (the client measures its round trip).
 * "WHO" gets "HERE uuid" once a test names the computer (setUuid), as a probe learns which
 * computer answers at an address; it counts the probes that asked it (getProbes).
 * Its monitors go out as "DISPLAYS json", the display list ({"displays":[{"id","name","active","main"}]}) (displays).
 * Its whiteboard (getBoard): the board's tool command "CMD 16 1 1 tool" picks the tool, each drag
 * after it ("MOUSE 6" lifts the button) draws one stroke with it, undo ("CMD 16 1 20 1") takes the
 * last stroke off and clear ("CMD 16 1 0 3") takes all.
 */
public class RemoteComputer implements AutoCloseable {
    private final ServerSocket serverSocket;
    private final String acceptedKey;
    private final int width;
    private final int height;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<String> input = new CopyOnWriteArrayList<>();
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private final List<Integer> board = new CopyOnWriteArrayList<>();
    private volatile int boardTool = -1;
    private volatile File sharedFolder;
    private volatile String uuid = "";
    private volatile String features = "";
    private final java.util.concurrent.atomic.AtomicInteger probes = new java.util.concurrent.atomic.AtomicInteger();

    public RemoteComputer(byte[] acceptedAuthKey, int width, int height) throws IOException {
        this.acceptedKey = NativeSession.hex(acceptedAuthKey);
        this.width = width;
        this.height = height;
        this.serverSocket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        final Thread acceptor = new Thread(this::acceptLoop, "RemoteComputer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getAddress() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Sends a chat line to every connected client.
     */
    public void say(String text) throws IOException {
        for (Socket s : clients) {
            send(s.getOutputStream(), "CHAT " + text);
        }
    }

    /**
     * Prints output lines on the command line of every connected client.
     */
    public void print(String... lines) throws IOException {
        for (Socket s : clients) {
            for (String line : lines) {
                send(s.getOutputStream(), "CMPT " + line);
            }
        }
    }

    /**
     * Plays a packet of sound to every connected client: Opus (codec 2, as the client numbers
     * it), 48 kHz, 16 bits, 960 samples (20 ms) a packet, stereo.
     */
    public void play(byte[] packet) throws IOException {
        for (Socket s : clients) {
            send(s.getOutputStream(), "AUDIO 2 48000 16 960 2 " + Base64.getEncoder().encodeToString(packet));
        }
    }

    /**
     * Shows every connected client an encoded frame (H.264 units, each after a 00 00 00 01 start
     * code) in the stream of numbered frames; a key frame comes with the screen's format.
     */
    public void show(byte[] frame, boolean key) throws IOException {
        for (Socket s : clients) {
            send(s.getOutputStream(), "VIDEO " + (key ? 1 : 0) + " " + Base64.getEncoder().encodeToString(frame));
        }
    }

    /**
     * The input events and chat received so far, in order, as their lines ("MOUSE id x y",
     * "KEY id key state", "CHAT text").
     */
    public List<String> getInput() {
        return input;
    }

    /** How many probes have asked which computer answers here ("WHO"). */
    public int getProbes() {
        return probes.get();
    }

    /**
     * The session commands received so far, in order, as their lines ("CMD plugin type w l").
     */
    public List<String> getCommands() {
        return commands;
    }

    /** The strokes on its whiteboard, in the order drawn, as the tool each was drawn with. */
    public List<Integer> getBoard() {
        return board;
    }

    /**
     * Sends every connected client a session command (plugin 0, the given type and wparam).
     */
    public void command(int type, int wparam) throws IOException {
        for (Socket s : clients) {
            send(s.getOutputStream(), "CMD " + type + " " + wparam);
        }
    }

    /**
     * Sends every connected client a session command of that plugin with its lparam and payload,
     * as "CMD type wparam plugin lparam hex".
     */
    public void command(int plugin, int type, int wparam, int lparam, byte[] payload) throws IOException {
        for (Socket s : clients) {
            send(s.getOutputStream(), "CMD " + type + " " + wparam + " " + plugin + " " + lparam + " " + NativeSession.hex(payload));
        }
    }

    /**
     * Copies text on the computer: its clipboard goes to every connected client.
     */
    public void copy(String text) throws IOException {
        for (Socket s : clients) {
            send(s.getOutputStream(), "CLIP " + text);
        }
    }

    /**
     * The computer's files, a folder of this machine: a file-transfer session lists it and
     * transfers to and from it ("FILES" gets "FILES path").
     */
    public void shareFolder(File folder) {
        sharedFolder = folder;
    }

    /** Names the computer: its uuid as the account's list has it. */
    public RemoteComputer setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    /** The feature flags (hex, bit 0 in the last digit) that the computer names when it accepts a key. */
    public RemoteComputer setFeatures(String hex) {
        this.features = " " + hex;
        return this;
    }

    /** Sends every connected client the computer's display list (its JSON). */
    public void displays(String json) throws IOException {
        for (Socket s : clients) {
            send(s.getOutputStream(), "DISPLAYS " + json);
        }
    }

    /**
     * Hangs up on every connected client, as a computer that goes away does.
     */
    public void hangUp() {
        for (Socket s : clients) {
            closeQuietly(s);
        }
    }

    @Override
    public void close() {
        hangUp();
        closeQuietly(serverSocket);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket s = serverSocket.accept();
                clients.add(s);
                final Thread t = new Thread(() -> serve(s), "RemoteComputer-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            final OutputStream out = s.getOutputStream();
            String line;
            Thread streamer = null;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("AUTH ")) {
                    final boolean ok = acceptedKey.equals(line.substring(5).trim());
                    send(out, ok ? "OK " + width + " " + height + features : "DENIED");
                } else if (line.equals("START") && streamer == null) {
                    streamer = new Thread(() -> stream(s, out), "RemoteComputer-frames");
                    streamer.setDaemon(true);
                    streamer.start();
                } else if (line.startsWith("MOUSE ") || line.startsWith("KEY ") || line.startsWith("CHAT ")) {
                    input.add(line);
                    if (line.startsWith("MOUSE 6 ") && boardTool >= 0) {
                        board.add(boardTool);
                    }
                } else if (line.startsWith("CMPT ")) {
                    commands.add(line);
                } else if (line.startsWith("CMD ")) {
                    commands.add(line);
                    final String[] cmd = line.split(" ");
                    if (cmd[1].equals("0") && cmd[2].equals("2")) {
                        send(out, "SETTINGS {\"Fps\":" + cmd[3] + "}");
                    } else if (line.startsWith("CMD 16 1 1 ")) {
                        boardTool = Integer.parseInt(cmd[4]);
                    } else if (line.equals("CMD 16 1 20 1") && !board.isEmpty()) {
                        board.remove(board.size() - 1);
                    } else if (line.startsWith("CMD 16 1 0 3 ")) {
                        board.clear();
                    }
                } else if (line.startsWith("AUDIOFORMAT ")) {
                    // An audio quality switch: recorded, and answered by its sound's new format
                    // (with an empty packet).
                    commands.add(line);
                    final int bitrate = line.lastIndexOf(' ');
                    send(out, "AUDIO" + line.substring(11, bitrate) + " " + line.substring(bitrate));
                } else if (line.startsWith("CLIP ")) {
                    input.add(line);
                } else if (line.equals("WHO")) {
                    probes.incrementAndGet();
                    send(out, "HERE " + uuid);
                } else if (line.equals("FILES")) {
                    send(out, "FILES " + (sharedFolder != null ? sharedFolder.getAbsolutePath() : ""));
                } else if (line.startsWith("PING ")) {
                    send(out, "PONG " + line.substring(5));
                } else if (line.equals("BYE")) {
                    break;
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            clients.remove(s);
            closeQuietly(s);
        }
    }

    private void stream(Socket s, OutputStream out) {
        int n = 0;
        try {
            while (!s.isClosed()) {
                send(out, "FRAME " + (n++));
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException ignored) {
            // the connection ended
        }
    }

    private static synchronized void send(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void closeQuietly(AutoCloseable c) {
        try {
            c.close();
        } catch (Exception ignored) {
            // already closed
        }
    }
}
