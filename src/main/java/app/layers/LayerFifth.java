/*
 * Deepest link of the layer chain, inheriting everything through LayerFourth unchanged.
 */
package app.layers;

public class LayerFifth extends LayerFourth
{

}
