#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES u_Texture;
varying vec2 v_TexCoordinateA;
varying vec2 v_TexCoordinateB;
varying vec3 v_Position;
uniform float modetype;
uniform float isright;
uniform float devicetype;
uniform float yaw0;
uniform float yaw1;
uniform float v_maskdegree;
uniform float gamma;

float weightA() {
    if (modetype > 1.5) {
        return isright > 0.5 ? 0.0 : 1.0;
    }
    float angle = degrees(acos(clamp(normalize(v_Position).z, -1.0, 1.0)));
    float band = max(v_maskdegree - 180.0, 1.0);
    return clamp((angle - (90.0 - band * 0.5)) / band, 0.0, 1.0);
}

vec4 mixLenses(vec4 a, vec4 b) {
    vec4 c = mix(b, a, weightA());
    return vec4(pow(c.rgb, vec3(1.0 / max(gamma, 0.01))), 1.0);
}

void main() {
    gl_FragColor = mixLenses(texture2D(u_Texture, v_TexCoordinateA), texture2D(u_Texture, v_TexCoordinateB));
}
