package entities;

/**
 * Element type of the list of image URLs of a container; the list is read as generic maps.
 */
public class DetalleImagen {
}
