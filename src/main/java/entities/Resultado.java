package entities;

/**
 * Answer of the service to an upload: the URLs of the image and its thumbnail, or an error.
 */
public class Resultado {

    /**
     * All three start null; which ones a reply fills is up to the service that builds it.
     */
    private String urlImagen;
    private String urlMiniatura;
    private String error;

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }

    public String getUrlMiniatura() {
        return urlMiniatura;
    }

    public void setUrlMiniatura(String urlMiniatura) {
        this.urlMiniatura = urlMiniatura;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
