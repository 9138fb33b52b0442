/*
 * Each test feeds jarWrapper.main one JSON argument, captures what it prints through run, and
 * checks that text: the usage and rejection messages, the size of a decoded signature image, a
 * sale's amount and receipt header, and a terminal that is set up, used and closed within one
 * call.
 */
package wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Base64;
import javax.imageio.ImageIO;
import org.junit.Test;

public class jarWrapperTest {

    // Runs jarWrapper.main as the jar does and returns what it printed.
    private static String run(String... args) {
        // System.out is shared by the whole JVM, so it is restored in finally even when main
        // throws; otherwise later tests would print into this buffer.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            jarWrapper.main(args);
        } finally {
            System.setOut(original);
        }
        return out.toString();
    }

    @Test
    public void startReportsUsageUnknownComponentAndMissingComponent() {
        assertTrue(run().contains("Use: java -jar jarWrapper.jar '<JSON>'"));
        assertTrue(run("{\"jarComponent\":\"Printer\"}").contains("Component not recognized: Printer"));
        // A JSON object with no jarComponent key is expected to print nothing, not even the usage
        // line.
        assertEquals("", run("{\"setIp\":\"127.0.0.1\"}"));
    }

    @Test
    public void digitalSignatureReturnsImageOfTheSizeSet() throws Exception {
        // The upper-case key SETJPEGHEIGHT must still set a height of 80, so keys are matched
        // without regard to case.
        String out = run("{\"jarComponent\":\"DigitalSignature\",\"setJpegWidth\":120,\"SETJPEGHEIGHT\":80}");
        // The Base64 text runs from just after the 8-character "Result: " marker to the end of the
        // output, so nothing else may be printed after it.
        String base64 = out.substring(out.indexOf("Result: ") + 8).trim();
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        assertEquals(120, image.getWidth());
        assertEquals(80, image.getHeight());
    }

    @Test
    public void sagePayUSBSaleCarriesAmountAndCompanyAndReportsDisallowedKey() {
        // The result must contain 12.50 exactly as written; the same number turned into a double
        // would print as 12.5 and fail the check.
        String out = run("{\"jarComponent\":\"SagePayUSB\",\"setSaleAmount\":12.50,"
                + "\"setCompanyName\":\"Acme Ltd\",\"pin\":1234}");
        assertTrue(out.contains("Property not allowed or unkonwn: PIN"));
        String result = out.substring(out.indexOf("Result: "));
        assertTrue(result.contains("12.50") && result.contains("Acme Ltd"));
    }

    @Test
    public void boipaInitializesTerminalThenSucceedsAndClosesConnection() {
        String out = run("{\"jarComponent\":\"BOIPA\",\"setIp\":\"127.0.0.1\",\"setPort\":9000,"
                + "\"setAmount\":\"25.00\",\"setCashRegNo\":\"7\",\"setSaleFlag\":true}");
        // The JSON never asks for initialization, so the wrapper itself must report the
        // uninitialized terminal, set it up and still complete the sale.
        assertTrue(out.contains("Terminal no inicializado, inicializando..."));
        assertTrue(out.contains("Transacción exitosa: ") && out.contains("25.00"));
        // The closing message must name the IP and port from the JSON, so the connection is closed
        // only after the transaction.
        assertTrue(out.contains("Resultado de Cerrar Conexión: Connection to 127.0.0.1:9000 closed"));
    }
}
