/*
 * Stand-in for the remote image web service, for trying the client on this machine. It listens
 * where config.properties points, keeps the containers (one per tipo/guia) in memory, makes real
 * thumbnails and zips, and serves them by GET under archivos/. It sends no mail: descargarRangoFecha
 * only answers the zip's URL and the address it is meant for.
 * Start: java -cp target/imagenes-cli-1.0.jar stubs/ServicioImagenes.java
 */
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import entities.ArchivoGuia;
import entities.Resultado;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import properties.ConfigProperties;

public class ServicioImagenes {

    record Imagen(String contenedor, String nombreArchivo, LocalDate fecha, byte[] datos, String urlImagen,
            String urlMiniatura) {
    }

    private static final ConfigProperties prop = ConfigProperties.getInstance();
    private static final String RUTA = "/" + prop.getApp() + "/" + prop.getResource();
    private static final String URL_BASE = prop.getProtocol() + "://" + prop.getServer() + RUTA;
    private static final DateTimeFormatter sdf = DateTimeFormatter.ofPattern(ConfigProperties.getFormatDateWs());
    private static final ObjectMapper mapper = new ObjectMapper();

    private final Map<String, List<Imagen>> contenedores = new LinkedHashMap<>();
    private final List<byte[]> archivos = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        iniciar();
        System.out.println("Servicio de imagenes en " + URL_BASE);
    }

    public static HttpServer iniciar() throws IOException {
        String[] server = prop.getServer().split(":");
        HttpServer http = HttpServer.create(new InetSocketAddress(server[0], Integer.parseInt(server[1])), 0);
        ServicioImagenes servicio = new ServicioImagenes();
        http.createContext(RUTA, servicio::atender);
        http.start();
        return http;
    }

    private synchronized void atender(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().substring(RUTA.length() + 1).split("/");
            String op = ex.getRequestMethod() + " /" + p[0];
            if (op.equals("POST " + prop.getUpload())) {
                ArchivoGuia archivo = mapper.readValue(ex.getRequestBody(), ArchivoGuia.class);
                responder(ex, 200, "application/json", mapper.writeValueAsBytes(cargar(archivo)));
            } else if (op.equals("DELETE " + prop.getDeleteContainer())) {
                List<Imagen> borradas = contenedores.remove(p[1] + "/" + p[2]);
                texto(ex, borradas == null ? "No existe el contenedor " + p[1] + "/" + p[2]
                        : "Contenedor " + p[1] + "/" + p[2] + " eliminado, imagenes: " + borradas.size());
            } else if (op.equals("DELETE " + prop.getDeleteRangeDate())) {
                List<Imagen> borradas = enRango(p[1], p[2]);
                contenedores.values().forEach(imagenes -> imagenes.removeAll(borradas));
                contenedores.values().removeIf(List::isEmpty);
                texto(ex, "Imagenes eliminadas: " + borradas.size());
            } else if (op.equals("GET " + prop.getDownloadContainer())) {
                List<Imagen> imagenes = contenedores.get(p[1] + "/" + p[2]);
                texto(ex, imagenes == null ? "No existe el contenedor " + p[1] + "/" + p[2] : publicar(zip(imagenes)));
            } else if (op.equals("GET " + prop.getDownloadUrlCont())) {
                List<Imagen> imagenes = contenedores.getOrDefault(p[1] + "/" + p[2], List.of());
                List<Map<String, String>> lista = new ArrayList<>();
                for (Imagen i : imagenes) {
                    lista.add(Map.of("nombreArchivo", i.nombreArchivo(), "fecha", i.fecha().format(sdf),
                            "urlImagen", i.urlImagen(), "urlMiniatura", i.urlMiniatura()));
                }
                responder(ex, 200, "application/json", mapper.writeValueAsBytes(lista));
            } else if (op.equals("GET " + prop.getDownloadRangeDate())) {
                List<Imagen> imagenes = enRango(p[2], p[3]);
                texto(ex, imagenes.size() + " imagenes en " + publicar(zip(imagenes)) + " para " + p[1]);
            } else if (op.equals("GET /archivos") && Integer.parseInt(p[1]) < archivos.size()) {
                responder(ex, 200, "application/octet-stream", archivos.get(Integer.parseInt(p[1])));
            } else {
                responder(ex, 404, "text/plain", "Recurso no encontrado".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            responder(ex, 400, "text/plain", ("Solicitud no valida: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Resultado cargar(ArchivoGuia archivo) throws IOException {
        Resultado resultado = new Resultado();
        if (!archivo.getTipo().equals("g") && !archivo.getTipo().equals("m")) {
            resultado.setError("Tipo no soportado: " + archivo.getTipo());
            return resultado;
        }
        byte[] datos = Base64.getDecoder().decode(archivo.getDatosArchivo());
        BufferedImage imagen = ImageIO.read(new ByteArrayInputStream(datos));
        if (imagen == null) {
            resultado.setError("El archivo " + archivo.getNombreArchivo() + " no es una imagen");
            return resultado;
        }
        int ancho = Math.max(1, Math.min(100, imagen.getWidth()));
        int alto = Math.max(1, imagen.getHeight() * ancho / imagen.getWidth());
        BufferedImage miniatura = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
        miniatura.createGraphics().drawImage(imagen, 0, 0, ancho, alto, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(miniatura, "png", png);
        String contenedor = archivo.getTipo() + "/" + archivo.getGuia();
        List<Imagen> imagenes = contenedores.computeIfAbsent(contenedor, c -> new ArrayList<>());
        imagenes.removeIf(i -> i.nombreArchivo().equals(archivo.getNombreArchivo()));
        Imagen nueva = new Imagen(contenedor, archivo.getNombreArchivo(), LocalDate.parse(archivo.getFecha(), sdf),
                datos, publicar(datos), publicar(png.toByteArray()));
        imagenes.add(nueva);
        resultado.setUrlImagen(nueva.urlImagen());
        resultado.setUrlMiniatura(nueva.urlMiniatura());
        return resultado;
    }

    private List<Imagen> enRango(String ini, String fin) {
        LocalDate fechaIni = LocalDate.parse(ini, sdf);
        LocalDate fechaFin = LocalDate.parse(fin, sdf);
        List<Imagen> imagenes = new ArrayList<>();
        contenedores.values().forEach(lista -> lista.stream()
                .filter(i -> !i.fecha().isBefore(fechaIni) && !i.fecha().isAfter(fechaFin)).forEach(imagenes::add));
        return imagenes;
    }

    private byte[] zip(List<Imagen> imagenes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Imagen i : imagenes) {
                zip.putNextEntry(new ZipEntry(i.contenedor() + "/" + i.nombreArchivo()));
                zip.write(i.datos());
            }
        }
        return out.toByteArray();
    }

    private String publicar(byte[] datos) {
        archivos.add(datos);
        return URL_BASE + "/archivos/" + (archivos.size() - 1);
    }

    private static void texto(HttpExchange ex, String texto) throws IOException {
        responder(ex, 200, "text/plain", texto.getBytes(StandardCharsets.UTF_8));
    }

    private static void responder(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, cuerpo.length);
        ex.getResponseBody().write(cuerpo);
        ex.close();
    }
}
