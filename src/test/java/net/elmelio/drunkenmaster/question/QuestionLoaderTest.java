/*
 * Tests QuestionLoader against a local HTTP server that answers with a fixed body. serve binds a
 * free port and points the "drunkenmaster.api" system property at it, so the loader fetches from
 * there. The caller must stop the returned server and clear the property, as tearDown does. The
 * tests cover parsing each [text, flag] element and getting an empty list for a malformed body or
 * an unreachable server.
 */
package net.elmelio.drunkenmaster.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import net.elmelio.drunkenmaster.player.PlayerManager;

import org.junit.After;
import org.junit.Test;

public class QuestionLoaderTest {

    private HttpServer server;

    /** Serves the body as the question API on a free local port and points the app at it. */
    public static HttpServer serve(String body) throws IOException {
        // Port 0 lets the system pick any free port, and the actual port is read back below to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/drunkenmasterapi/get/question/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the string length, so a name like
            // "Küsse" with its two-byte ü is sent in full.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("drunkenmaster.api",
                "http://localhost:" + server.getAddress().getPort() + "/drunkenmasterapi/get/question/");
        return server;
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("drunkenmaster.api");
    }

    @Test
    public void loadsTextAndNsfwFlagOfEachElement() throws IOException {
        server = serve("[[\"[P] trinkt.\", 0],\n [\"Küsse [P].\", 1]]");
        ArrayList<Question> questions = new QuestionLoader().getQuestions();

        // With a single player, every [P] placeholder is filled with Anna.
        PlayerManager players = new PlayerManager(new ArrayList<String>(Arrays.asList("Anna")));
        assertEquals(2, questions.size());
        assertEquals("Anna trinkt.", questions.get(0).getPreparedQuestion(players));
        assertFalse(questions.get(0).isNSFW());
        assertEquals("Küsse Anna.", questions.get(1).getPreparedQuestion(players));
        assertTrue(questions.get(1).isNSFW());
    }

    @Test
    public void malformedTextOrNoServerGivesEmptyList() throws IOException {
        // The outer array is never closed, so parsing fails and the loader returns an empty list
        // instead of throwing.
        server = serve("[[\"Halb\", 0]");
        assertEquals(0, new QuestionLoader().getQuestions().size());

        server.stop(0);
        // With the server stopped the connection fails, and the result is again an empty list.
        assertEquals(0, new QuestionLoader().getQuestions().size());
    }
}
