/*
 * Empty link between LayerSecond and LayerFourth, declaring no fields or methods.
 */
package app.layers;

public class LayerThird extends LayerSecond
{

}
