uniform mat4 u_MVPMatrix;
uniform float isright;
attribute vec4 a_Position;
attribute vec2 a_TexCoordinateA;
attribute vec2 a_TexCoordinateB;
varying vec2 v_TexCoordinate;

void main() {
    v_TexCoordinate = isright > 0.5 ? a_TexCoordinateB : a_TexCoordinateA;
    gl_Position = u_MVPMatrix * a_Position;
}
