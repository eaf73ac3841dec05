// Stand-in for the game's question API server, which can't be had here. It answers
// GET /drunkenmasterapi/get/question/ with the questions of stubs/questions.json: a JSON array whose
// elements are arrays [text, nsfw], nsfw 1 or 0. Start it from the project folder with
// java stubs/QuestionApi.java [port] (8080 by default).
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class QuestionApi {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/drunkenmasterapi/get/question/", exchange -> {
            byte[] body = Files.readAllBytes(Path.of("stubs", "questions.json"));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Question API on http://localhost:" + port + "/drunkenmasterapi/get/question/");
    }
}
