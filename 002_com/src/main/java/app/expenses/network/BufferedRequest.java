/*
 * Accumulates request text in a temporary file with a random 25-character name. Writers add text
 * through a buffered writer, and flush pushes it to disk. readContents, writeTo, size and
 * appendFrom read the file itself, so they see only flushed text. close ends the writer and
 * deletes the file, and the object cannot be used after that.
 */
package app.expenses.network;

import android.content.Context;

import app.attrs.Logger;

import app.rules.MileageRateRules;

import com.oracle.expenses.ExpenseUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

public class BufferedRequest implements Closeable {
    /**
     * Buffers characters in memory until flush or close, so the file on disk can lag behind what
     * was written.
     */
    private BufferedWriter writer;
    private File tempFile;

    public BufferedRequest(Context context) {
        // getExternalFilesDir may return null, and a File with a null parent resolves the name on
        // its own.
        this(context.getExternalFilesDir(null));
    }

    public BufferedRequest(File folder) {
        try {
            String remoteName = ExpenseUtils.randomAlphanumeric(25);
            int cnt = 0;
            boolean created = false;
            // Gives up after 11 attempts. Any IOException is rethrown as an IllegalStateException.
            do {
                tempFile = new File(folder, remoteName);
                created = tempFile.createNewFile();
                cnt++;
                if (cnt > 10) {
                    throw new IOException("Cannot create temp file");
                }
            } while (!created);
            // FileWriter uses the platform default charset and starts on the newly created, empty
            // file.
            writer = new BufferedWriter(new FileWriter(tempFile));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create buffer file", e);
        }
    }

    public void appendFile(File file) throws Exception {
        if(file == null) return;

        try (
                Reader rd = new FileReader(file);
        ) {
            // Copies in 15000-character chunks until read returns -1; the reader is closed by
            // try-with-resources, and a null file adds nothing.
            int bufferSize = 15000;

            char[] buffer = new char[bufferSize];
            int readCount = 0;
            while ((readCount = rd.read(buffer)) > 0) {
                writer.write(buffer, 0, readCount);
            }
        }
    }

    /**
     * Writes string to buffer file.
     * @param text Text that will be written to buffered file
     */
    public void writeString(String text) {
        try {
            writer.append(text);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write to buffer file", e);
        }
    }

    public void appendFrom(BufferedRequest requestToAppend) throws Exception {
        if(requestToAppend == null) return;

        // Copies the other request's file as it is on disk, so text still buffered in its writer
        // is left out unless that request is flushed first.
        appendFile(requestToAppend.tempFile);
    }

    @Override
    public void close() {
        try {
            // A close failure is only printed, and the temp file is removed either way.
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        removeTempFile();
    }

    public void saveTo(File file) throws IOException {
        // The file-type path prefix is written only when MileageRateRules.isRateAboveThreshold()
        // returns true; the base64 write happens in both cases.
        if(MileageRateRules.isRateAboveThreshold()) {
            writeFilePath(file);
        }
        NetworkUtils.writeFileAsBase64(file, writer, 30000);
    }

    public void writeFilePath(File file) {
        // Goes through writeString, so an IOException surfaces as an IllegalStateException.
        writeString(NetworkUtils.getFileTypePath(file.toString()));
    }

    public String readContents() {
        StringBuilder sb = new StringBuilder();
        try {
            // Lines are joined without separators, so a file holding "a", a newline and "b" reads
            // as "ab"; an IOException is printed and the text gathered so far is returned.
            FileInputStream fis = new FileInputStream(tempFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public void flush() {
        try {
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void removeTempFile() {
        // Only a successful delete is logged; a file that is already gone is skipped silently.
        if(tempFile.exists()) {
            if(tempFile.delete()) {
                Logger.logMessage("BufferedRequest", "removeTempFile", "file Deleted :" + tempFile.getPath());
            }
        }
    }

    public void writeTo(OutputStream rs) throws IOException {
        NetworkUtils.copyStream(new FileInputStream(tempFile), rs, 1024);
    }

    public long size() {
        // File.length counts only bytes on disk, so text not yet flushed is not included.
        if (tempFile == null) {
            return 0;
        }
        return tempFile.length();
    }

}
