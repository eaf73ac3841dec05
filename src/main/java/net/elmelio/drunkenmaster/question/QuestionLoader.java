/*
 * Fetches the question list as text from a web API and turns it into Question objects.
 * getQuestions runs the download on a separate thread, waits for it with join, then parses the
 * collected text as JSON. Network, interrupt and JSON errors are caught and end in an empty list
 * rather than an exception.
 */
package net.elmelio.drunkenmaster.question;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class QuestionLoader {

    private class ApiRequest implements Runnable {

        /**
         * Filled by the worker thread; it stays empty, or only partly filled, if the request
         * fails.
         */
        String fullText = "";

        @Override
        public void run() {
            try {
                //get text from API
                URL question = new URL(System.getProperty("drunkenmaster.api", "https://api.example/drunkenmasterapi/get/question/"));
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                question.openStream()))) {

                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        // readLine drops line breaks, so lines are joined without separators,
                        // which does not affect JSON parsing.
                        fullText += inputLine;
                    }
                }
            } catch (MalformedURLException e) {
                System.out.println("Malformed URL: " + e.getMessage());
            } catch (IOException e) {
                System.out.println("I/O Error: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getFullText() {
            return fullText;
        }
    }

    public ArrayList<Question> getQuestions () {
        try {
            return parseQuestionsText(getApiQuestions());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return new ArrayList<Question>();
    }

    private ArrayList<Question> parseQuestionsText (String text) {
        try {
            // Empty text from a failed request makes this throw JSONException, as does a single
            // malformed entry; either way the whole result becomes the empty list below.
            JSONArray questions = new JSONArray(text);

            ArrayList<Question> questionsList = new ArrayList<Question>();

            for (int i = 0; i < questions.length(); i++) {
                // Each outer element is read as a string and parsed again as an array whose first
                // item is the text and whose second is a number. A second item of 1 marks the
                // question suggestive, while 0 or 2 does not.
                JSONArray question = new JSONArray(questions.getString(i));
                questionsList.add(new Question(question.getString(0), question.getInt(1) == 1));
            }

            return questionsList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<Question>();
    }

    private String getApiQuestions () throws InterruptedException {
        ApiRequest apiReq = new ApiRequest();
        Thread thread = new Thread(apiReq);
        thread.start();
        // join blocks the caller until the download ends and makes the worker's writes to fullText
        // visible to this thread.
        thread.join();
        return apiReq.getFullText();
    }
}
