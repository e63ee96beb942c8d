package host;

import app.session.AppHolder;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): runs the app from its launcher under Robolectric and plays the user's actions
 * from the file named by -Dactions, one a line (README lists them; each case below says what it does). After each step
 * it prints the current screen, its texts and its clickable ids (and a showing popup window's), the toasts shown since
 * the last step, and saves a PNG under target/screens/.
 * Kept out of the default test run (pom.xml); run it with -Dtest=HostRunner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen: 1080 x 1920 pixels
public class HostRunner {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        try {
            host.launch();
            report(host, 0, "start");
            String file = System.getProperty("actions");
            int step = 0;
            for (String line : file == null ? new String[0]
                    : new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).split("\n")) {
                String[] words = line.trim().split("\\s+", 3);
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                step++;
                switch (words[0]) {
                    case "tap": // with a text: the view of that id in the list row that shows the text
                        if (words.length > 2) {
                            host.tapInRow(words[1], words[2]);
                        } else {
                            host.tap(words[1]);
                        }
                        break;
                    case "type": // a field by its id, hint or label; "$code" stands for the last SMS code the backend stand-in sent
                        host.type(words[1], words.length < 3 ? "" : words[2].replace("$code", String.valueOf(host.backend.lastCode(null))));
                        break;
                    case "back":
                        host.back();
                        break;
                    case "wait":
                        host.waitFor(words.length > 1 ? Long.parseLong(words[1]) : 1000);
                        break;
                    case "picture": // taps the "add picture" cell of the list of this id and picks a picture of that name
                        host.addPicture(words[1], words[2]);
                        break;
                    case "allow": // allows what the system's permission prompt asks
                        host.allow();
                        break;
                    case "text": // taps the visible text, as on a list's row
                        host.tapText(line.trim().substring(5).trim());
                        break;
                    case "im": // an IM account on this device (e.g. a patient, zhgchz2008) writes to the logged-in doctor
                        LocalHub.get().login(words[1], null);
                        IMMessage message = MessageBuilder.createTextMessage(AppHolder.getAccount(), SessionTypeEnum.P2P,
                                words.length < 3 ? "" : words[2]);
                        Map<String, Object> payload = new HashMap<>(); // what the sender's app puts on it for the push
                        payload.put("account", words[1]);
                        payload.put("msgtype", "p2p");
                        message.setPushPayload(payload);
                        LocalHub.get().send(words[1], message);
                        host.waitFor(300);
                        break;
                    case "call": // that IM account calls the logged-in doctor (audio, or video when the line says so) with its profile
                        host.call(words[1], "video".equals(words.length < 3 ? "" : words[2]) ? AVChatType.VIDEO : AVChatType.AUDIO);
                        break;
                    case "answer": // that IM account answers the doctor's call
                        host.answer(words[1]);
                        break;
                    case "choose": // chooses files of these names in the showing gallery picker (a video for .mp4, cropped if asked)
                        host.choose(line.trim().substring(6).trim().split("\\s+"));
                        break;
                    case "js": // the showing page's script calls METHOD of its OBJECT with the texts after it ($base: the stand-in's address)
                        String[] call = line.trim().replace("$base", host.backend.baseUrl()).split("\\s+");
                        for (int i = 3; i < call.length; i++) {
                            call[i] = "\"\"".equals(call[i]) ? "" : call[i]; // "" is an empty text
                        }
                        host.callPage(call[1], call[2], Arrays.copyOfRange(call, 3, call.length));
                        break;
                    case "notification": // taps the notification of the newest message the doctor got
                        host.tapNotification();
                        break;
                    case "long": // long-presses the visible text (a chat bubble's menu)
                        host.longTapText(line.trim().substring(5).trim());
                        break;
                    case "hold": // presses the view of this id and holds it for MS (1000 if not given)
                        host.hold(words[1], words.length > 2 ? Long.parseLong(words[2]) : 1000);
                        break;
                    case "pull": // pulls the refresh layout of this id down (refresh) or up (load more)
                        host.pull(words[1], words.length < 3 || !"up".equals(words[2]));
                        break;
                    case "scroll": // scrolls the list of this id to its end
                        host.scrollToEnd(words[1]);
                        break;
                    case "outside": // touches the screen outside the focused field
                        host.touchOutside();
                        break;
                    case "key": // the keyboard's action key (search, send, done...) on the focused field
                        host.actionKey();
                        break;
                    case "pick": // sets the showing picker's wheels (2027-03-02, 08:30, an option's text...) and confirms
                        String[] values = line.trim().split("\\s+");
                        host.pick(Arrays.copyOfRange(values, 1, values.length));
                        break;
                    case "shot":
                        System.out.println("saved " + host.shot(words[1]));
                        continue;
                    default:
                        throw new IllegalArgumentException("unknown action: " + line);
                }
                report(host, step, line.trim());
            }
        } finally {
            host.stop();
        }
    }

    private static void report(Host host, int step, String action) throws IOException {
        System.out.println("== " + step + ": " + action + "\n" + host.describe());
        host.shot("step" + step);
    }
}
