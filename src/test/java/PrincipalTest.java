/*
 * Exercises the command-line entry point end to end. Once for the whole class it starts an
 * in-process HTTP service and writes a PNG file into a JUnit temporary folder. Each test then
 * calls Principal.main with arguments and captures what it prints. It checks that text, or
 * downloads the printed URLs and compares their bytes. The static fields are shared by all tests,
 * and each test uses its own guia and dates so that containers and date ranges do not overlap.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs each subcommand as a user would, against the stand-in service started in-process. */
class PrincipalTest {

    /**
     * On a static field, JUnit gives one directory for the whole class, ready before iniciar runs.
     */
    @TempDir
    static Path dir;
    static Path foto;
    static HttpServer servicio;
    static String errores;

    @BeforeAll
    static void iniciar() throws IOException {
        // Kept so detener can close it; stop(0) there does not wait for open exchanges to finish.
        servicio = ServicioImagenes.iniciar();
        foto = dir.resolve("foto.png");
        // An all-black image 300 pixels wide, so the thumbnail check can expect a smaller width of
        // 100.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", foto.toFile());
    }

    @AfterAll
    static void detener() {
        servicio.stop(0);
    }

    /** Returns what the command printed; what picocli printed to the error stream goes to errores. */
    static String ejecutar(String... args) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream salida = new ByteArrayOutputStream(), error = new ByteArrayOutputStream();
        // Both standard streams go to in-memory buffers with auto-flush, and the finally block
        // restores them even if main throws, so later output is not swallowed.
        System.setOut(new PrintStream(salida, true));
        System.setErr(new PrintStream(error, true));
        try {
            Principal.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Overwritten by every call, so a test must read it right after the call it belongs to.
        errores = error.toString();
        // Trimmed so a trailing line break does not affect equality checks.
        return salida.toString().trim();
    }

    static String cargar(String guia, String fecha) {
        // Keeps only the first printed line, which is the image URL (see
        // cargaImagenPublicaImagenYMiniatura); the thumbnail URL is dropped.
        return ejecutar("cargaImagen", "-g", guia, "-t", "g", "-a", foto.toString(), "-f", fecha).split("\\R")[0];
    }

    static byte[] descargar(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static byte[] primeraEntradaZip(String url) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
            // ZipInputStream reads end at the end of the current entry, so this returns only the
            // first entry's bytes; an empty zip gives an empty array.
            zip.getNextEntry();
            return zip.readAllBytes();
        }
    }

    @Test
    void sinSubcomandoListaOperaciones() {
        // Only the prefix of the menu line is checked.
        assertTrue(ejecutar().startsWith("Seleccionar operacion a realizar: cargaImagen"));
    }

    @Test
    void cargaImagenPublicaImagenYMiniatura() throws IOException {
        String[] urls = ejecutar("cargaImagen", "-g", "1", "-t", "g", "-a", foto.toString(), "-f", "13-08-2021")
                .split("\\R");
        // urls[0] must serve the uploaded bytes unchanged, and urls[1] is the thumbnail scaled
        // from 300 pixels wide down to 100.
        assertArrayEquals(Files.readAllBytes(foto), descargar(urls[0]));
        assertEquals(100, ImageIO.read(new URL(urls[1])).getWidth());
    }

    @Test
    void eliminarContenedor() {
        cargar("2", "13-08-2021");
        // The reply counts the removed images, and a later listing of the same container must be
        // an empty JSON array.
        assertEquals("Contenedor g/2 eliminado, imagenes: 1", ejecutar("eliminarContenedor", "-g", "2", "-t", "g"));
        assertEquals("[]", ejecutar("descargarContenedor", "-g", "2", "-t", "g", "--url"));
    }

    @Test
    void eliminarRangoFechaIncluyeAmbosExtremos() {
        // The two images sit in different containers and are dated on the first and the last day
        // of the range, so a count of 2 shows both ends are inclusive.
        cargar("3", "01-01-2020");
        cargar("3b", "02-01-2020");
        assertEquals("Imagenes eliminadas: 2", ejecutar("eliminarRangoFecha", "-r", "01-01-2020:02-01-2020"));
    }

    @Test
    void descargarContenedorContenido() throws IOException {
        cargar("4", "13-08-2021");
        // With --contenido the output is the URL of a zip of the container.
        String url = ejecutar("descargarContenedor", "-g", "4", "-t", "g", "--contenido");
        assertArrayEquals(Files.readAllBytes(foto), primeraEntradaZip(url));
    }

    @Test
    void descargarContenedorUrl() {
        String url = cargar("5", "13-08-2021");
        String lista = ejecutar("descargarContenedor", "-g", "5", "-t", "g", "--url");
        // Matched by substrings, so field order is free, but each pair must appear with no spaces
        // around the colon.
        assertTrue(lista.contains("\"urlImagen\":\"" + url + "\"") && lista.contains("\"nombreArchivo\":\"foto.png\""));
    }

    @Test
    void descargarRangoFecha() throws IOException {
        cargar("6", "15-03-2019");
        String[] respuesta = ejecutar("descargarRangoFecha", "-r", "15-03-2019:15-03-2019", "-m", "a@b.cl").split(" ");
        assertEquals("para a@b.cl", respuesta[4] + " " + respuesta[5]);
        assertArrayEquals(Files.readAllBytes(foto), primeraEntradaZip(respuesta[3]));
    }

    @Test
    void erroresDeEntrada() throws IOException {
        String fechaMala = "Formato de fecha no soportado";
        assertEquals(fechaMala, ejecutar("cargaImagen", "-g", "7", "-t", "g", "-a", foto.toString(), "-f", "2021-13-45"));
        // A single date with no colon counts as a bad range and gets the same date message.
        assertEquals(fechaMala, ejecutar("eliminarRangoFecha", "-r", "03-04-2021"));
        assertEquals(fechaMala, ejecutar("descargarRangoFecha", "-r", "03-04-2021", "-m", "a@b"));
        // The range is valid here, so only the address without @ can cause this message.
        assertEquals("Formato de correo no soportado", ejecutar("descargarRangoFecha", "-r", "03-04-2021:04-04-2021",
                "-m", "sin-arroba"));
        assertEquals("El archivo seleccionado no existe", ejecutar("cargaImagen", "-g", "7", "-t", "g", "-a",
                dir.resolve("no-existe.png").toString(), "-f", "13-08-2021"));
        // The file exists but is not an image, and the message names it by file name only, not by
        // full path.
        Path texto = Files.writeString(dir.resolve("nota.txt"), "no es imagen");
        assertEquals("El archivo nota.txt no es una imagen",
                ejecutar("cargaImagen", "-g", "7", "-t", "g", "-a", texto.toString(), "-f", "13-08-2021"));
        // Picocli rejects the pair before the command runs, so nothing reaches standard output and
        // the usage error is in errores.
        assertEquals("", ejecutar("descargarContenedor", "-g", "7", "-t", "g", "--url", "--contenido"));
        assertTrue(errores.startsWith("Error: --contenido, --url are mutually exclusive"));
        // Passing neither option also fails, because exactly one of the two is required.
        ejecutar("descargarContenedor", "-g", "7", "-t", "g");
        assertTrue(errores.startsWith("Error: Missing required argument (specify one of these): (--contenido | --url)"));
    }
}
