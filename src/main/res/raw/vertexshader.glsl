uniform mat4 u_MVPMatrix;
uniform float planeOffset;
attribute vec4 a_Position;
attribute vec2 a_TexCoordinate;
varying vec2 v_TexCoordinate;

void main() {
    v_TexCoordinate = vec2(a_TexCoordinate.x + planeOffset, a_TexCoordinate.y);
    gl_Position = u_MVPMatrix * a_Position;
}
