package android.support.v8.renderscript;

/**
 * Stand-in for the RenderScript support library's FieldPacker: the user data of a kernel launch,
 * which the scripts here never pass.
 */
public class FieldPacker
{
}
