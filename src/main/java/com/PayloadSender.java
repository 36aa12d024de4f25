package com;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayloadSender implements Sender {

    private static final String[] strings;

    private final URL url;

    private static final Pattern errorPattern;
    private static final Pattern successPattern;

    public PayloadSender() {
        try {
            this.url = new URL(strings[3]);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(strings[2]);
        }
    }

    @Override
    public RollbarResponse send(Payload payload) throws Exception {
        HttpURLConnection httpUrlConnection;
        try {
            httpUrlConnection = createConnection();
        } catch (ConnectionFailedException e) {
            return RollbarResponse.failure(RollbarResponseCode.ConnectionFailed, e.getMessage());
        }

        byte[] bytes;
        try {
            bytes = payload.getBody().getBytes(strings[12]);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(strings[14]);
        }

        try {
            writeBody(httpUrlConnection, bytes);
        } catch (ConnectionFailedException e) {
            return RollbarResponse.failure(RollbarResponseCode.ConnectionFailed, e.getMessage());
        }

        try {
            return readResult(httpUrlConnection);
        } catch (ConnectionFailedException e) {
            return RollbarResponse.failure(RollbarResponseCode.ConnectionFailed, e.getMessage());
        }
    }

    @Override
    public void send(Payload payload, RollbarResponseHandler handler) {
        try {
            RollbarResponse response = send(payload);
            if (handler != null) {
                handler.handleResponse(response);
            }
        } catch (Throwable t) {
            // Rethrows checked exceptions without declaring them
            throw sneakyThrow(t);
        }
    }

    private RollbarResponse readResult(HttpURLConnection httpUrlConnection) throws Exception {
        int responseCode;
        String responseBody;
        try {
            responseCode = httpUrlConnection.getResponseCode();
            responseBody = readResponse(httpUrlConnection);
        } catch (IOException e) {
            throw new ConnectionFailedException(httpUrlConnection.getURL(), strings[9], e);
        }

        RollbarResponseCode status;
        boolean isErrorPage;
        try {
            status = RollbarResponseCode.fromInt(responseCode);
            isErrorPage = responseCode >= 400;
        } catch (InvalidResponseCodeException e) {
            throw new ConnectionFailedException(httpUrlConnection.getURL(), strings[8], e);
        }

        Pattern pattern = isErrorPage ? errorPattern : successPattern;
        Matcher matcher = pattern.matcher(responseBody);
        if (!matcher.find()) {
            throw new ConnectionFailedException(httpUrlConnection.getURL(), strings[9], null);
        }
        return isErrorPage ? status.response(matcher.group(1)) : RollbarResponse.success(matcher.group(1));
    }

    private static String readResponse(HttpURLConnection httpUrlConnection) throws Exception {
        boolean streamIsOpen = RollbarResponseCode.getMarker() != null;

        InputStream inputStream;
        if (httpUrlConnection.getResponseCode() == 200) {
            inputStream = httpUrlConnection.getInputStream();

            if (streamIsOpen) {
                inputStream = httpUrlConnection.getErrorStream();
            }
        } else {
            inputStream = httpUrlConnection.getErrorStream();
        }

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, strings[7]);
        String line;
        StringBuilder stringBuilder = new StringBuilder();

        // Read the response line by line; the reader is closed however reading ends
        try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");

                // Only with the marker set is just the first line read
                if (streamIsOpen) {
                    return stringBuilder.toString();
                }
            }
        }

        return stringBuilder.toString();
    }

    private HttpURLConnection createConnection() throws ConnectionFailedException {
        // Open connection
        HttpURLConnection httpUrlConnection = openConnection();

        // Set request method
        configureRequestMethod(httpUrlConnection);

        // Set header parameters
        setHeaders(httpUrlConnection);

        return httpUrlConnection;
    }

    private void writeBody(HttpURLConnection httpUrlConnection, byte[] bytes) throws ConnectionFailedException {
        OutputStream outputStream;
        try {
            outputStream = httpUrlConnection.getOutputStream();
        } catch (IOException e) {
            throw new ConnectionFailedException(url, strings[1], e);
        }

        try {
            outputStream.write(bytes, 0, bytes.length);
        } catch (IOException e) {
            try { outputStream.close(); } catch (IOException ignored) { }
            throw new ConnectionFailedException(url, strings[16], e);
        }

        try {
            outputStream.close();
        } catch (IOException e) {
            throw new ConnectionFailedException(url, strings[5], e);
        }
    }

    private void setHeaders(HttpURLConnection httpUrlConnection) {
        httpUrlConnection.setRequestProperty(strings[18], strings[7]);
        httpUrlConnection.setRequestProperty(strings[17], strings[13]);
        httpUrlConnection.setRequestProperty(strings[19], strings[6]);
    }

    private void configureRequestMethod(HttpURLConnection httpUrlConnection) throws ConnectionFailedException {
        try {
            httpUrlConnection.setRequestMethod(strings[10]);
        } catch (ProtocolException e) {
            throw new ConnectionFailedException(url, strings[0], e);
        }
        httpUrlConnection.setDoOutput(true);
    }

    private HttpURLConnection openConnection() throws ConnectionFailedException {
        try {
            return (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            throw new ConnectionFailedException(url, strings[4], e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Decodes the string table from two length-prefixed blocks
        String[] values = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u001d';
        int offset = -1;
        int seed = 201;
        boolean secondBlock = false;

        if (dataLength == 0) java.util.Arrays.fill(values, ""); else while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 231;
                        break;
                    case 3:
                        mask = 130;
                        break;
                    case 4:
                        mask = 191;
                        break;
                    case 5:
                        mask = 194;
                        break;
                    default:
                        mask = 154;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);

            values[count++] = new String(chars).intern();

            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u000e';
            offset = -1;
            seed = 82;
            secondBlock = true;
        }

        strings = values;
        errorPattern = Pattern.compile(values[15]);
        successPattern = Pattern.compile(values[11]);
    }

}
