/*
 * A mutable bean with a private field plus a public getter and setter for each of its five values.
 * There are no checks or defaults, so any value stays null until its setter runs.
 */
package entities;

/**
 * JSON body of an upload: the image, in base64, and the guide, type and date it belongs to.
 */
public class ArchivoGuia {

    private String guia;
    private String tipo;
    private String fecha;
    private String datosArchivo;
    /**
     * Name of the uploaded file, carried alongside its contents.
     */
    private String nombreArchivo;

    public String getGuia() {
        return guia;
    }

    public void setGuia(String guia) {
        this.guia = guia;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getDatosArchivo() {
        return datosArchivo;
    }

    public void setDatosArchivo(String datosArchivo) {
        this.datosArchivo = datosArchivo;
    }

    public String getNombreArchivo() {
        return nombreArchivo;
    }

    public void setNombreArchivo(String nombreArchivo) {
        this.nombreArchivo = nombreArchivo;
    }
}
