precision mediump float;
uniform sampler2D u_Texture;
uniform sampler2D SamplerY;
uniform sampler2D SamplerU;
uniform sampler2D SamplerV;
uniform mat3 colorConversionMatrix;
uniform float isYuv420;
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

vec4 sampleLens(vec2 uv) {
    if (isYuv420 > 0.5) {
        vec3 yuv = vec3(texture2D(SamplerY, uv).r - 0.0625, texture2D(SamplerU, uv).r - 0.5, texture2D(SamplerV, uv).r - 0.5);
        return vec4(colorConversionMatrix * yuv, 1.0);
    }
    return texture2D(u_Texture, uv);
}

void main() {
    gl_FragColor = mixLenses(sampleLens(v_TexCoordinateA), sampleLens(v_TexCoordinateB));
}
