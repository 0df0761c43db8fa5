/*
 * HTTP client for the image service behind the subcommands. Endpoint URLs are built once, when the
 * class loads, from the config singleton: a base of protocol, server, app and resource, plus one
 * path per operation. Each public method appends its path values (type then guide, or the email
 * and dates in the web-service pattern). It then hands the URL to a private helper that sends a
 * GET, DELETE or JSON POST through a new JAX-RS client, prints the reply and returns it.
 */
package comandos;

import com.fasterxml.jackson.databind.ObjectMapper;

import entities.ArchivoGuia;
import entities.DetalleImagen;
import entities.Resultado;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.binary.Base64;
import org.glassfish.jersey.jackson.JacksonFeature;

import properties.ConfigProperties;

public class Operaciones {


    /**
     * Dates arrive parsed with the CLI pattern and are written out here in the web-service pattern
     * before they go into URLs or the upload body.
     */
    public Operaciones() {
        sdf = DateTimeFormatter.ofPattern(ConfigProperties.getFormatDateWs());
    }

    /**
     * Static fields initialise in text order, so prop must sit above the URL constants, which read
     * it.
     */
    private static final ConfigProperties prop = ConfigProperties.getInstance();

    private final static String URL_BASE = prop.getProtocol() + "://" + prop.getServer() + "/" + prop.getApp() + "/"
            + prop.getResource();

    private final static String URL_UPLOAD = URL_BASE + prop.getUpload();

    private final static String URL_DELETE_CONTAINER = URL_BASE + prop.getDeleteContainer();

    private final static String URL_DELETE_RANGE_DATE = URL_BASE + prop.getDeleteRangeDate();

    private final static String URL_DOWNLOAD_CONTAINER = URL_BASE + prop.getDownloadContainer();

    private final static String URL_DOWNLOAD_URL_CONT = URL_BASE + prop.getDownloadUrlCont();

    private final static String URL_DOWNLOAD_RANGE_DATE = URL_BASE + prop.getDownloadRangeDate();

    private final DateTimeFormatter sdf;

    public String downloadByContainer(String guia, String tipo) {
        // The path takes type, then guide: tipo g with guia 123 gives the download URL followed by
        // /g/123.
        return ejecutarDescarga(URL_DOWNLOAD_CONTAINER + "/" + tipo + "/" + guia);
    }

    public List<DetalleImagen> downloadUrlByContainer(String guia, String tipo) {
        return ejecutarDescargaUrl(URL_DOWNLOAD_URL_CONT + "/" + tipo + "/" + guia);
    }

    public String downloadByRangeDate(String correo, LocalDate fechaIni, LocalDate fechaFin) {
        String dateIni = fechaIni.format(sdf);
        String dateFin = fechaFin.format(sdf);
        // The email and both formatted dates go into the path as they are, in the order email,
        // start, end.
        return ejecutarDescarga(URL_DOWNLOAD_RANGE_DATE + "/" + correo + "/" + dateIni + "/" + dateFin);
    }

    public String deleteByContainer(String guia, String tipo) {
        return ejecutarBorrado(URL_DELETE_CONTAINER + "/" + tipo + "/" + guia);
    }

    public String deleteByRangeDate(LocalDate fechaIni, LocalDate fechaFin) {
        String dateIni = fechaIni.format(sdf);
        String dateFin = fechaFin.format(sdf);
        return ejecutarBorrado(URL_DELETE_RANGE_DATE + "/" + dateIni + "/" + dateFin);
    }

    /**
     * Builds the request body from the guide, the type, the date in the web-service pattern, the
     * file bytes as Base64 text and the bare file name. If the file cannot be opened or read, it
     * prints a message and returns null without calling the service.
     */
    public Resultado uploadFile(String guia,String tipo,LocalDate fecha, String archivo) {
        String nuevaFecha = fecha.format(sdf);
        FileInputStream fin = null;
        ArchivoGuia archivoGuia = new ArchivoGuia();
        boolean existe = false;
        archivoGuia.setGuia(guia);
        archivoGuia.setTipo(tipo);
        archivoGuia.setFecha(nuevaFecha);        
        try {
            File file = new File(archivo);
            fin = new FileInputStream(file);
            // The buffer is sized from file.length() cast to int and filled by a single read call.
            byte fileContent[] = new byte[(int) file.length()];
            fin.read(fileContent);
            // Base64 makes the data a third larger: a 3000-byte image becomes 4000 characters.
            archivoGuia.setDatosArchivo(new String(Base64.encodeBase64(fileContent)));
            archivoGuia.setNombreArchivo(file.getName());
            // existe is set only after the read and the encoding succeed, so the POST goes out
            // only with a filled body.
            existe = true;
        } catch (IOException ioe) {
            System.out.println("El archivo seleccionado no existe");
        } finally {
            // The stream is closed whether or not reading failed. A close failure is only printed
            // and does not stop the upload.
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException ioe) {
                System.out.println("Fallo al cerrar el archivo");
            }
        }
        if (existe){
            return ejecutarWSConPost(URL_UPLOAD, archivoGuia);
        }else{
            return null;
        }        
    }

    /**
     * Posts the body as JSON and maps the reply to Resultado. A non-null image URL counts as
     * success and prints the image and thumbnail URLs; otherwise the error text is printed.
     */
    private Resultado ejecutarWSConPost(String url, ArchivoGuia archivoGuia) {
        Response response = ClientBuilder.newClient().register(JacksonFeature.class)
                .target(url)
                .request()
                .accept(MediaType.APPLICATION_JSON)
                .post(Entity.entity(archivoGuia,
                        MediaType.APPLICATION_JSON));

        Resultado resultado = response.readEntity(Resultado.class);

        if (resultado.getUrlImagen() != null) {
            System.out.println(resultado.getUrlImagen());
            System.out.println(resultado.getUrlMiniatura());
        } else {
            System.out.println(resultado.getError());
        }
        return resultado;
    }

    /**
     * Sends a DELETE, prints the reply body as plain text and returns it, whatever the status
     * code.
     */
    private String ejecutarBorrado(String url) {

        Response response = ClientBuilder.newClient()
                .target(url)
                .request().delete();

        String resultado = response.readEntity(String.class);

        System.out.println(resultado);
        
        return resultado;
    }

    /**
     * Sends a GET, then prints the reply body as plain text and returns it.
     */
    private String ejecutarDescarga(String url) {
        Response response = ClientBuilder.newClient()
                .target(url)
                .request().get();

        String resultado = response.readEntity(String.class);

        System.out.println(resultado);
        
        return resultado;
    }

    /**
     * The JSON reply is read into a raw ArrayList, whose elements Jackson builds as generic maps.
     * The list is written back to JSON with a new ObjectMapper only so it can be printed, and it
     * is returned unchanged.
     */
    private List<DetalleImagen> ejecutarDescargaUrl(String url) {

        Response response = ClientBuilder.newClient().register(JacksonFeature.class)
                .target(url)
                .request()
                .accept(MediaType.APPLICATION_JSON)
                .get();

        List<DetalleImagen> resultado = response.readEntity(ArrayList.class);

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        ObjectMapper mapper = new ObjectMapper();

        try {
            mapper.writeValue(out, resultado);
        } catch (IOException ioException) {
            // A write failure only prints a stack trace. The list is still returned, and whatever
            // bytes were written still get printed.
            ioException.printStackTrace();
        }

        byte[] data = out.toByteArray();

        System.out.println(new String(data));
        return resultado;
    }
}
