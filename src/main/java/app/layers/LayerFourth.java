/*
 * Empty link between LayerThird and LayerFifth, adding no members of its own.
 */
package app.layers;

public class LayerFourth extends LayerThird
{

}
